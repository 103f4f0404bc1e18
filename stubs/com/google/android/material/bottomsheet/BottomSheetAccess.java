package com.google.android.material.bottomsheet;

import java.lang.ref.Reference;

/**
 * Stands in for Material's package-private BottomSheetBehavior state (setStateInternal, viewRef)
 * that the shared listener drawable.animation.AnimatorCallbackListener uses to finish a hide
 * animation.
 */
public final class BottomSheetAccess {
    private BottomSheetAccess() {
    }

    public static void setStateInternal(BottomSheetBehavior behavior, int state) {
        behavior.setStateInternal(state);
    }

    public static Reference viewRef(BottomSheetBehavior behavior) {
        return behavior.viewRef;
    }
}
