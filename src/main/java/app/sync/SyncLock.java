/*
 * Single-method contract; how equality is judged and what the boolean reports are left to
 * implementations.
 */
package app.sync;

/**
 * A state holder whose value is replaced only when it still equals the expected one.
 */
public interface SyncLock {
    boolean compareAndSet(Object expected, Object state);
}
