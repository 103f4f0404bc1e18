/*
 * A ScrollView that can cap its height to a whole number of rows and draw thin horizontal lines
 * along its visible top and bottom edges. The cap comes from setMaxLineCount and is applied in
 * onMeasure, taking the first child of its content ViewGroup as the row height; the lines and
 * their color and left inset are read from XML attributes once, in the constructor.
 */
package com.dratenex.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import styles.Buffer2;

public class LimitLineCountScrollView extends ScrollView {
    public final boolean drawTopLine;
    public final boolean drawBottomLine;
    public float lineStartX;
    public Paint linePaint;
    public int maxLineCount;

    public LimitLineCountScrollView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        TypedArray ta = context.obtainStyledAttributes(attrs, Buffer2.LIMIT_LINE_COUNT_SCROLL_VIEW);
        drawTopLine = ta.getBoolean(3, false);
        drawBottomLine = ta.getBoolean(0, false);
        // The paint is created only when at least one line is enabled, and onDraw reads a null
        // paint as no lines at all.
        if (drawTopLine || drawBottomLine) {
            linePaint = new Paint();
            linePaint.setColor(ta.getColor(1, Color.LTGRAY));
            // Left inset of both lines; they run from here to the right edge.
            lineStartX = ta.getDimension(2, 0.0f);
        }
        ta.recycle();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (linePaint == null) {
            return;
        }
        // The canvas is scrolled with the content, so adding scrollY keeps the lines on the
        // visible top and bottom edges while scrolling.
        int scrollY = getScrollY();
        if (drawTopLine) canvas.drawLine(lineStartX, scrollY, getWidth(), scrollY, linePaint);
        if (drawBottomLine)
            canvas.drawLine(lineStartX, scrollY + getHeight() - 1, getWidth(), scrollY + getHeight() - 1, linePaint);
    }

    // Limits the height to maxLineCount times the height of the first row
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the first row's measured height from the previous pass, measuring once without the
        // cap when there is none yet; a maxLineCount of 0 or less turns the cap off.
        if (maxLineCount > 0 && getChildCount() > 0) {
            View view = getChildAt(0);
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                if (group.getChildCount() > 0) {
                    View childView = group.getChildAt(0);
                    int rowHeight = childView.getMeasuredHeight();
                    if (rowHeight == 0) {
                        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                        rowHeight = childView.getMeasuredHeight();
                    }
                    // Example: 48px rows and a maxLineCount of 5 give at most 240px; shorter
                    // content keeps its own, smaller height.
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(rowHeight * maxLineCount, MeasureSpec.AT_MOST);
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setMaxLineCount(int maxLineCount) {
        this.maxLineCount = maxLineCount;
        // Triggers a new measure pass so the new cap takes effect.
        requestLayout();
    }
}
