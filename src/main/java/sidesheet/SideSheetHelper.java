/*
 * Batches settle requests for a side sheet into one posted animation frame. continueSettling
 * stores the newest target and posts step only when none is already waiting.
 */
package sidesheet;

import android.view.View;

import androidx.core.view.ViewCompat;

import com.google.android.material.sidesheet.SideSheetBehavior;

import app.archive.ActionRunnable;

/**
 * Keeps a side sheet settling toward targetState: each animation frame runs ActionRunnable kind
 * 22, which continues the drag helper's settling or, once it has stopped, sets the state.
 * pending is set while a frame is posted.
 */
public final class SideSheetHelper {
    public final SideSheetBehavior behavior;
    public final ActionRunnable step = new ActionRunnable(22, this);
    public int targetState;
    public boolean pending;

    public SideSheetHelper(SideSheetBehavior behavior) {
        this.behavior = behavior;
    }

    public void continueSettling(int targetState) {
        // With no view, either never set or already collected, there is nothing to animate, and
        // targetState stays unchanged.
        View view = behavior.viewRef != null ? (View) behavior.viewRef.get() : null;
        if (view == null) {
            return;
        }
        this.targetState = targetState;
        // While a frame is pending, later calls only replace targetState, so the step sees the
        // newest target.
        if (!pending) {
            ViewCompat.postOnAnimation(view, step);
            pending = true;
        }
    }
}
