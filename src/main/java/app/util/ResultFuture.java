/*
 * One-shot handoff between threads: onResult stores the value and then counts the latch down, and
 * get waits on the latch before reading the value.
 */
package app.util;

import listeners.ResultListener;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Holds the one answer a dialog gives on the main thread for a worker thread that waits for it.
 */
public final class ResultFuture<T> implements ResultListener {

    public final CountDownLatch done = new CountDownLatch(1);

    /**
     * volatile, together with the latch's ordering, makes a value set on the main thread visible
     * to the waiting thread.
     */
    public volatile T result;

    public ResultFuture() {
    }

    @Override
    public void onResult(Object result) {
        // A second onResult overwrites result; the latch is already at zero, so it changes nothing
        // for waiters.
        this.result = (T) result;
        done.countDown();
    }

    /**
     * Waits up to timeout for the answer. Returns null when none came in time, so callers keep
     * what they had.
     */
    public T get(long timeout, TimeUnit unit) throws InterruptedException {
        // The boolean from await is ignored, so an answer that arrives after a timeout is still
        // returned by a later get.
        done.await(timeout, unit);
        return result;
    }
}
