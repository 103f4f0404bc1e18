package androidx.appcompat.widget;

/**
 * Stands in for appcompat's package-private ActionBarOverlayLayout animation state (the current
 * hide-offset animator and the fling flag) that the shared listener
 * drawable.animation.AnimatorCallbackListener clears when that animation ends.
 */
public final class ActionBarOverlayAccess {
    private ActionBarOverlayAccess() {
    }

    public static void clearTopAnimator(ActionBarOverlayLayout layout) {
        layout.mCurrentActionBarTopAnimator = null;
    }

    public static void clearFlingAnimation(ActionBarOverlayLayout layout) {
        layout.mAnimatingForFling = false;
    }
}
