/*
 * dispatch reads and writes holdCount, posted and reported only while holding lock, and runs
 * report at most once per Dispatcher.
 */
package activity;

/**
 * Sends a posted report once: ActionRunnable kind 3 calls dispatch when the post runs. The
 * report goes out only if nothing holds it back any more and it has not gone out before.
 */
public final class Dispatcher {
    public final Object lock = new Object();
    public final Runnable report;
    public int holdCount;
    public boolean posted;
    public boolean reported;

    public Dispatcher(Runnable report) {
        this.report = report;
    }

    public static void dispatch(Dispatcher dispatcher) {
        synchronized (dispatcher.lock) {
            // Cleared whether or not the report runs, so the post counts as finished either way.
            dispatcher.posted = false;
            if (dispatcher.holdCount == 0 && !dispatcher.reported) {
                dispatcher.report.run();
                // Set only after run returns: if report throws, reported stays false and a later
                // dispatch tries again.
                dispatcher.reported = true;
            }
        }
    }
}
