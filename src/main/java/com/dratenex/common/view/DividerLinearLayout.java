/*
 * Linear layout that can draw a divider line across its top edge, its bottom edge or both, with
 * color and start inset taken from style attributes.
 */
package com.dratenex.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import i6.StyleAttrs;

public class DividerLinearLayout extends LinearLayout {

    public final boolean hasTopDivider;
    public final boolean hasBottomDivider;
    public Paint dividerPaint;
    public float dividerInset;

    public DividerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Drawing is enabled even without dividers; onDraw then returns at once because no paint
        // exists.
        setWillNotDraw(false);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleAttrs.dividerLinearAttrs);
        hasTopDivider = typedArray.getBoolean(3, false);
        hasBottomDivider = typedArray.getBoolean(0, false);
        // Index 3 enables the top line, 0 the bottom, 1 sets the color (light gray by default) and
        // 2 the left inset in pixels.
        if (hasTopDivider || hasBottomDivider) {
            dividerPaint = new Paint();
            dividerPaint.setColor(typedArray.getColor(1, Color.LTGRAY));
            dividerInset = typedArray.getDimension(2, 0);
        }
        typedArray.recycle();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (dividerPaint == null) {
            return;
        }
        if (hasTopDivider) {
            canvas.drawLine(dividerInset, 0, getWidth(), 0, dividerPaint);
        }

        if (hasBottomDivider) {
            // height - 1 keeps the line on the last pixel row inside the view; at height 48 it is
            // drawn at y 47.
            final float bottom = getHeight() - 1;
            canvas.drawLine(dividerInset, bottom, getWidth(), bottom, dividerPaint);
        }
    }
}
