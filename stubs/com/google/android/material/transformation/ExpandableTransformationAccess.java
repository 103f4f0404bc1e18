package com.google.android.material.transformation;

import java.lang.reflect.Field;

/**
 * Stands in for Material's private ExpandableTransformationBehavior.currentAnimation, which the
 * shared listener drawable.animation.AnimatorCallbackListener clears when the transformation
 * animation ends.
 */
public final class ExpandableTransformationAccess {
    private ExpandableTransformationAccess() {
    }

    public static void clearCurrentAnimation(ExpandableTransformationBehavior behavior) {
        try {
            Field field = ExpandableTransformationBehavior.class.getDeclaredField("currentAnimation");
            field.setAccessible(true);
            field.set(behavior, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
