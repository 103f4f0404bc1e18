/*
 * Scroll view that can cap its measured height and draw thin lines along its top and bottom edges.
 * The constructor reads the two line switches, the color and the start offset from styled
 * attributes, and it creates the paint only if a line is enabled. onDraw uses that paint as its
 * gate, and setMaxHeight stores the cap and requests a new layout.
 */
package com.dratenex.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import res.ScrollViewStyleables;

public class LimitHeightScrollView extends ScrollView {
    public int maxHeight;

    public boolean topLineEnabled;
    public boolean bottomLineEnabled;
    public Paint borderPaint;
    public float lineStartX;

    public LimitHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ScrollViewStyleables.LimitHeightScrollView);
        topLineEnabled = typedArray.getBoolean(3, false);
        bottomLineEnabled = typedArray.getBoolean(0, false);
        if (topLineEnabled || bottomLineEnabled) {
            borderPaint = new Paint();
            borderPaint.setColor(typedArray.getColor(1, Color.LTGRAY));
            lineStartX = typedArray.getDimension(2, 0.0F);
        }
        typedArray.recycle();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (borderPaint != null) {
            // Canvas coordinates follow the scroll offset, so adding scrollY keeps the lines at
            // the visible edges. For example, height 400 and scrollY 120 put the bottom line at y
            // 519, the last visible row.
            final int scrollY = this.getScrollY();
            if (topLineEnabled) {
                canvas.drawLine(lineStartX, scrollY, getWidth(), scrollY, borderPaint);
            }
            if (bottomLineEnabled) {
                canvas.drawLine(lineStartX, getHeight() + scrollY - 1, getWidth(), getHeight() + scrollY - 1, borderPaint);
            }
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height;
        // A cap of zero or less leaves the parent's spec untouched. Otherwise the parent's height
        // spec is replaced, so a cap of 300 measures with AT_MOST 300 even if the parent offered
        // EXACTLY 500.
        if (maxHeight > 0) {
            height = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST);
        } else {
            height = heightMeasureSpec;
        }
        super.onMeasure(widthMeasureSpec, height);
    }

    public void setMaxHeight(int maxHeight) {
        if (maxHeight != this.maxHeight) {
            this.maxHeight = maxHeight;
            this.requestLayout();
        }
    }
}
