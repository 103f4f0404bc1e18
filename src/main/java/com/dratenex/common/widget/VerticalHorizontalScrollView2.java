/*
 * Works like the direction-configured scroll view but takes no attribute: on down it claims the
 * gesture from the parent whenever it can scroll either way, and each move compares only that one
 * step's x and y travel.
 */
package com.dratenex.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class VerticalHorizontalScrollView2 extends HorizontalScrollView {

    public float lastX;
    public float lastY;

    public VerticalHorizontalScrollView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        final int action = event.getAction();

        if (action != MotionEvent.ACTION_DOWN) {
            if (action == MotionEvent.ACTION_MOVE) {
                float currentX = event.getX();
                float currentY = event.getY();

                float diffX = Math.abs(currentX - lastX);
                float diffY = Math.abs(currentY - lastY);

                lastX = currentX;
                lastY = currentY;

                // Only the last step counts, so a move of 2 px across and 3 px down returns false
                // even after long horizontal travel.
                if (diffY > diffX) {
                    return false;
                }
            }
        } else {
            lastX = event.getX();
            lastY = event.getY();

            if (canScrollHorizontally(-1) || canScrollHorizontally(1)) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return super.onInterceptTouchEvent(event);
    }
}
