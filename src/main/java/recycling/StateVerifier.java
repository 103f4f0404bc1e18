/*
 * Single volatile flag, so a release made on one thread is seen on other threads.
 */
package recycling;

/**
 * Release flag of a pooled object, set when it goes back to its pool and cleared when it is
 * acquired again.
 */
public final class StateVerifier {
    public volatile boolean released;
}
