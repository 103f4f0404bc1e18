/*
 * A Throwable with a fixed toString that carries a saved stack for leak logs.
 */
package app.vfs;

public final class AllocationTrace extends Throwable {
    @Override
    public final String toString() {
        return "Allocation stack trace:";
    }
}
