/*
 * Relative layout that can draw one divider line along its bottom edge, enabled, colored and inset
 * through style attributes; CheckableDividerRelativeLayout builds on it.
 */
package com.dratenex.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import i6.StyleAttrs;

public class DividerRelativeLayout extends RelativeLayout {

    public Paint dividerPaint;
    public float dividerInset;

    public DividerRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleAttrs.dividerRelativeAttrs);
        // Index 1 turns the divider on, 0 gives its color with light gray as default, 2 the left
        // inset in pixels.
        if (typedArray.getBoolean(1, false)) {
            // ViewGroups skip onDraw by default; without this call the divider would never be drawn.
            setWillNotDraw(false);
            dividerPaint = new Paint();
            dividerPaint.setColor(typedArray.getColor(0, Color.LTGRAY));
            dividerInset = typedArray.getDimension(2, 0);
        }

        typedArray.recycle();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A null paint means the divider was not enabled in attributes.
        if (dividerPaint == null) {
            return;
        }
        // The line runs at height - 1, the last pixel row, from the inset to the full width.
        final float bottom = getHeight() - 1;
        canvas.drawLine(dividerInset, bottom, getWidth(), getHeight() - 1, dividerPaint);
    }
}
