/*
 * Thread body that creates a Looper and publishes it to a LooperThread. Setting owner.looper
 * before counting down owner.ready means anyone who waited on the latch sees the looper set.
 */
package concurrent;

import android.os.Looper;

import app.mount.LooperThread;

/**
 * Body of a LooperThread's plain thread: prepares a looper, hands it to the owner, releases the
 * owner's latch and then loops until the looper quits.
 */
public final class LooperRunnable implements Runnable {
    public final int kind;
    public final LooperThread owner;

    public LooperRunnable(int kind, LooperThread owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void run() {
        Looper.prepare();
        owner.looper = Looper.myLooper();
        owner.ready.countDown();
        // Blocks this thread and processes messages until the looper is quit.
        Looper.loop();
    }
}
