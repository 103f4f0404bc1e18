/*
 * Reply read by BatchTask: accepted lets a modified node proceed, and forced discards its changes.
 */
package app.operation;

public final class OpResult {
    public final boolean accepted;

    public final boolean forced;

    public OpResult(boolean callback, boolean force) {
        this.accepted = callback;
        this.forced = force;
    }
}
