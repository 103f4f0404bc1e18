/*
 * Lets a horizontal scroll view share drags with a scrolling parent. On touch down it resets its
 * drag totals and, for the configured direction, asks the parent not to intercept. On each move it
 * adds up absolute x and y travel since the down, and once vertical travel exceeds horizontal it
 * stops intercepting.
 */
package com.dratenex.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import resources.Styleable;

public class VerticalHorizontalScrollView extends HorizontalScrollView {

    /**
     * Read from attribute index 0, default 0. Value 1 claims the gesture on down only while the
     * view can still scroll right, value 0 only while it can still scroll left, and other values
     * never claim it.
     */
    public final int scrollDirection;

    public float lastX;
    public float lastY;
    public float totalDeltaX;
    public float totalDeltaY;

    public VerticalHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.VERTICAL_HORIZONTAL_SCROLL_VIEW);
        scrollDirection = a.getInt(0, 0);
        a.recycle();
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        final int action = event.getAction();

        if (action != MotionEvent.ACTION_DOWN) {
            if (action == MotionEvent.ACTION_MOVE) {
                float currentX = event.getX();
                float currentY = event.getY();

                totalDeltaX += Math.abs(currentX - lastX);
                totalDeltaY += Math.abs(currentY - lastY);

                lastX = currentX;
                lastY = currentY;

                // The totals run from the down, so one diagonal twitch does not decide it: after
                // moves of (3,1) and (1,4), x is 4 and y is 5, and this move is not intercepted.
                if (totalDeltaY > totalDeltaX) {
                    return false;
                }
            }
        } else {
            totalDeltaY = 0.0f;
            totalDeltaX = 0.0f;

            lastX = event.getX();
            lastY = event.getY();

            if (scrollDirection == 1 && canScrollHorizontally(1)) {
                getParent().requestDisallowInterceptTouchEvent(true);
            } else if (scrollDirection == 0 && canScrollHorizontally(-1)) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return super.onInterceptTouchEvent(event);
    }
}
