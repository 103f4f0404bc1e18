package com.google.android.material.behavior;

import java.lang.reflect.Field;

/**
 * Stands in for Material's private HideBottomViewOnScrollBehavior.currentAnimator, which the
 * shared listener drawable.animation.AnimatorCallbackListener clears when the slide animation
 * ends.
 */
public final class HideBottomViewAccess {
    private HideBottomViewAccess() {
    }

    public static void clearCurrentAnimator(HideBottomViewOnScrollBehavior behavior) {
        try {
            Field field = HideBottomViewOnScrollBehavior.class.getDeclaredField("currentAnimator");
            field.setAccessible(true);
            field.set(behavior, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
