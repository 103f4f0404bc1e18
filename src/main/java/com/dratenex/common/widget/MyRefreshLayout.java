/*
 * A SwipeRefreshLayout that sums absolute finger movement over each gesture to stop its parent
 * intercepting mostly vertical drags, and lets an external listener switch off its own
 * interception. The totals reset on ACTION_DOWN and grow on each ACTION_MOVE.
 */
package com.dratenex.common.widget;

import support.RefreshInterceptListener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class MyRefreshLayout extends SwipeRefreshLayout {
    public RefreshInterceptListener interceptTouchListener;
    public int totalDy;
    public int totalDx;
    public float lastX;
    public float lastY;

    public MyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterceptTouchListener(RefreshInterceptListener l) {
        this.interceptTouchListener = l;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Totals start over with each gesture, so only movement since the last down
                // counts.
                totalDx = 0;
                totalDy = 0;
                lastX = event.getX();
                lastY = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                final float curX = event.getX();
                final float curY = event.getY();
                // Each step is cut to an int before adding, so moves under 1px add nothing, e.g. a
                // 0.6px step adds 0.
                totalDx += Math.abs((int) (curX - lastX));
                totalDy += Math.abs((int) (curY - lastY));
                lastX = curX;
                lastY = curY;
                // Mostly vertical movement: keep the parent from taking the gesture
                if ((totalDy << 1) > totalDx) {
                    ViewParent parent = getParent();
                    if (null != parent) parent.requestDisallowInterceptTouchEvent(true);
                }
        }
        final RefreshInterceptListener l = interceptTouchListener;
        // While the listener is active this layout never intercepts, but movement tracking above
        // still runs so the totals stay current.
        if (null != l && l.isActive()) return false;
        return super.onInterceptTouchEvent(event);
    }
}
