/*
 * Checkable relative layout that, while checked, paints a filled bar across its bottom between the
 * horizontal paddings, over its children because it draws after super.draw.
 */
package com.dratenex.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import i6.StyleAttrs;

public class TabItemRelativeLayout extends CheckableRelativeLayout {

    public final Rect indicatorBounds = new Rect();
    public final Paint indicatorPaint;
    public final int indicatorHeight;

    public TabItemRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleAttrs.tabItemAttrs, 0, 0);
        // Index 0 sets the initial checked state, 1 the bar color (0, transparent, by default), 2
        // the bar height in pixels.
        setChecked(a.getBoolean(0, false));

        int indicatorColor = a.getColor(1, 0);
        int indicatorHeight = a.getDimensionPixelSize(2, 0);

        a.recycle();

        if (indicatorHeight == 0) {
            // A zero height falls back to 4 dp, rounded; at density 3 this is 12 px.
            indicatorHeight = Math.round(context.getResources().getDisplayMetrics().density * 4);
        }
        this.indicatorHeight = indicatorHeight;

        indicatorPaint = new Paint();
        indicatorPaint.setColor(indicatorColor);
        indicatorPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public final void draw(Canvas canvas) {
        super.draw(canvas);
        if (isChecked()) {
            canvas.drawRect(indicatorBounds, indicatorPaint);
        }
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Bounds are updated only when size or position changes; for width 200, height 48,
        // paddings of 0 and a 12 px bar they are (0, 36, 200, 48).
        if (changed) {
            indicatorBounds.set(getPaddingLeft(), getHeight() - indicatorHeight, getWidth() - getPaddingRight(), getHeight());
        }
    }
}
