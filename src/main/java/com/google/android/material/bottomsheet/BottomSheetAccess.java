package com.google.android.material.bottomsheet;

import java.lang.ref.Reference;

/**
 * Reaches the package-private state of a BottomSheetBehavior for the shared animator listener that
 * finishes its hide animation.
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
