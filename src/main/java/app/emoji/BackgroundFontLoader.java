/*
 * Starts a one-off background load: each call to load builds a fresh executor of its own and hands
 * it, together with the callback and this loader, to a FileTask that runs on that executor.
 */
package app.emoji;

import android.content.Context;

import app.archive.FileTask;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Loads the emoji metadata of the system's default emoji font on a background thread of its own
 * (FileTask kind 2), which is shut down once the load has reported.
 */
public final class BackgroundFontLoader {
    public final Context context;

    public BackgroundFontLoader(Context context) {
        // Keeps the application context, so the loader does not hold on to a shorter-lived context
        // such as an activity.
        this.context = context.getApplicationContext();
    }

    public void load(com.bumptech.glide.d_2 callback) {
        // Core size 0 and at most one thread, and an idle thread ends after 15 seconds; the
        // unbounded deque queues extra work instead of adding threads.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 15, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(), runnable -> {
            Thread thread = new Thread(runnable, "EmojiCompatInitializer");
            // Minimum priority keeps the load from competing with more urgent threads.
            thread.setPriority(Thread.MIN_PRIORITY);
            return thread;
        });
        // Lets even core threads time out, so an idle executor leaves no thread behind.
        executor.allowCoreThreadTimeOut(true);
        executor.execute(new FileTask(this, callback, executor, 2));
    }
}
