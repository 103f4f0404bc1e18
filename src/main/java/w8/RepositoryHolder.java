/*
 * Immutable pair of a running process and the callback its result goes to; the constructor takes a
 * Process but stores it as Object.
 */
package w8;

/**
 * A command run in the background: its process, and the callback (a ViewFilterCallback holding
 * the live data) that DelayedTapTask kind 8 gives the output and exit code once it ends.
 */
public final class RepositoryHolder {
    public final Object process;
    public final Object callback;

    public RepositoryHolder(Process process, Object callback) {
        this.process = process;
        this.callback = callback;
    }
}
