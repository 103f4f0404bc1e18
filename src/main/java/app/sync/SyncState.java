/*
 * Holds one shared state object and a sequence counter, and compareAndSet changes both under this
 * object's monitor. An odd sequence marks an update that is still being completed. An update that
 * arrives during that window only adds two to the counter. The first updater then loops until the
 * counter stops moving and makes it even again.
 */
package app.sync;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import app.constants.ItemTypes;
import kotlin.jvm.internal.Intrinsics;

public final class SyncState extends ItemTypes implements SyncLock {

    /**
     * Works on the volatile field by name, so renaming _state breaks this updater at class load.
     */
    public static final AtomicReferenceFieldUpdater<SyncState, Object> STATE_UPDATER =
            AtomicReferenceFieldUpdater.newUpdater(SyncState.class, Object.class, "_state");
    public int sequence;
    private volatile Object _state;

    @SuppressWarnings("UnusedDeclaration")
    public SyncState(Object state0) {
        this._state = state0;
    }

    @SuppressWarnings("UnusedDeclaration")
    public boolean compareAndSet(Object expected, Object state) {
        final int updateSeq;

        synchronized (this) {
            final Object current = STATE_UPDATER.get(this);

            // A null expected value skips the comparison. Setting a state equal to the current one
            // changes nothing but still reports success.
            if (expected == null || Intrinsics.areEqual(current, expected)) {
                if (!Intrinsics.areEqual(current, state)) {
                    STATE_UPDATER.set(this, state);

                    final int curSeq = this.sequence;

                    // Example: sequence 0 becomes 1 below. A concurrent call then finds 1, sets 3
                    // and returns. The first call's loop sees 3, records it, and on the next pass
                    // sets 4.
                    if ((curSeq & 1) != 0) {
                        this.sequence = curSeq + 2;
                        return true;
                    }

                    updateSeq = curSeq + 1;
                    this.sequence = updateSeq;
                } else {
                    return true;
                }
            } else {
                return false;
            }
        }

        // Complete the update by advancing the sequence past the latest value seen.
        int sequence = updateSeq;
        while (true) {
            synchronized (this) {
                final int curSeq = this.sequence;

                if (curSeq == sequence) {
                    this.sequence = sequence + 1;
                    break;
                }

                sequence = curSeq;
            }
        }

        return true;
    }
}
