package com.google.android.material.sidesheet;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.customview.widget.ViewDragHelper;

import java.lang.ref.WeakReference;

/**
 * Stands in for Material's SideSheetBehavior (Material 1.8 and later; the build has 1.2.1): only
 * the sheet state, the drag helper and the sheet view that its settle step uses. A hidden sheet
 * (state 5) is made invisible, any other state shows it.
 */
public class SideSheetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
    public static final int STATE_SETTLING = 2;
    public static final int STATE_HIDDEN = 5;

    public int state = STATE_HIDDEN;
    public ViewDragHelper viewDragHelper;
    public WeakReference<V> viewRef;

    /**
     * Only the state is stored and the view's visibility set. Material's SideSheetBehavior also
     * tells its registered sheet callbacks of each state change.
     */
    public void setStateInternal(int state) {
        if (this.state == state) {
            return;
        }
        this.state = state;
        V view = viewRef != null ? viewRef.get() : null;
        if (view != null) {
            view.setVisibility(state == STATE_HIDDEN ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
