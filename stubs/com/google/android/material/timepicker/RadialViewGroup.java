package com.google.android.material.timepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stands in for Material's RadialViewGroup (Material 1.3 and later; the build has 1.2.1): lays
 * its children out evenly on a circle of the given radius around its center, the first at the
 * top, going clockwise.
 */
public class RadialViewGroup extends FrameLayout {
    private int radius;

    public RadialViewGroup(Context context) {
        super(context);
    }

    public RadialViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
        updateLayoutParams();
    }

    /**
     * Each child is centred in a FrameLayout and then shifted by translation. Material's
     * RadialViewGroup is a ConstraintLayout that places its children with circle constraints. For
     * example, with 4 children and radius 100, the second child moves 100 right and 0 up.
     */
    public void updateLayoutParams() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            params.gravity = Gravity.CENTER;
            child.setLayoutParams(params);
            double angle = 2 * Math.PI * i / count;
            child.setTranslationX((float) (radius * Math.sin(angle)));
            child.setTranslationY((float) (-radius * Math.cos(angle)));
        }
    }
}
