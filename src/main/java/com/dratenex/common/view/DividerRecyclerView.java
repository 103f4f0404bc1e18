/*
 * Recycler view that draws optional divider lines at its top and bottom edges, chosen by style
 * attributes, after its normal onDraw work.
 */
package com.dratenex.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import i6.StyleAttrs;

public class DividerRecyclerView extends RecyclerView {

    public final boolean hasTopDivider;
    public final boolean hasBottomDivider;
    public Paint dividerPaint;
    public float dividerInset;

    public DividerRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleAttrs.dividerRecyclerAttrs);
        hasTopDivider = typedArray.getBoolean(3, false);
        hasBottomDivider = typedArray.getBoolean(0, false);
        // The paint exists only if a divider is enabled, so onDraw treats a null paint as the sign
        // to draw nothing. Index 3 is top, 0 bottom, 1 color, 2 inset.
        if (hasTopDivider || hasBottomDivider) {
            dividerPaint = new Paint();
            dividerPaint.setColor(typedArray.getColor(1, Color.LTGRAY));
            dividerInset = typedArray.getDimension(2, 0);
        }
        typedArray.recycle();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dividerPaint == null) {
            return;
        }
        if (hasTopDivider) {
            // Lines start at the inset on the left and always reach the full width; onDraw runs
            // before the items are drawn, so opaque items can cover them.
            canvas.drawLine(dividerInset, 0, getWidth(), 0, dividerPaint);
        }

        if (hasBottomDivider) {
            // Using height - 1 puts the bottom line on the last pixel row; at height 300 it is
            // drawn at y 299.
            final float bottom = getHeight() - 1;
            canvas.drawLine(dividerInset, bottom, getWidth(), getHeight() - 1, dividerPaint);
        }
    }
}
