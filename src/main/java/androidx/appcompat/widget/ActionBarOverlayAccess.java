package androidx.appcompat.widget;

/**
 * Reaches the action bar hide-offset animation state of an ActionBarOverlayLayout, which the
 * layout keeps package-private, for the shared animator listener that ends that animation.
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
