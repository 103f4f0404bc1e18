/*
 * Creates threads named glide-active-resources that drop to background priority before running the
 * given task.
 */
package j3;

import android.os.Process;

import java.util.concurrent.ThreadFactory;

/**
 * Thread factory of MultiRoleHolder's active-resources role (kind 11): one background-priority
 * thread that clears collected references.
 */
public final class ActiveResourcesThreadFactory implements ThreadFactory {
    public final int kind;

    public ActiveResourcesThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Thread newThread(final Runnable r) {
        return new Thread(new Runnable() {
            @Override
            public void run() {
                // setThreadPriority affects the calling thread, so it runs inside the new thread
                // rather than in newThread.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                r.run();
            }
        }, "glide-active-resources");
    }
}
