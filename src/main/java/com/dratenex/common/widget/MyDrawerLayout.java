/*
 * A DrawerLayout that declines to intercept touches landing on an active fast-scroller thumb, so
 * drags there reach the scroller instead of the drawer. Errors from the superclass's interception
 * are swallowed.
 */
package com.dratenex.common.widget;

import support.DrawerInterceptListener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.drawerlayout.widget.DrawerLayout;

import torrenix.DrawerTouchHandler;

import app.commons.hex.FastScroller;

public class MyDrawerLayout extends DrawerLayout {
    public DrawerInterceptListener interceptTouchListener;

    public MyDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterceptTouchListener(DrawerInterceptListener l) {
        this.interceptTouchListener = l;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        DrawerInterceptListener l = interceptTouchListener;
        if (l != null) {
            // The listener must be a DrawerTouchHandler; the check reads the fast scroller through
            // its activity.
            DrawerTouchHandler handler = (DrawerTouchHandler) l;
            FastScroller fastScroller = handler.activity.O().fastScroller;
            // Any non-zero scroller state enables the thumb check; touches outside the thumb go on
            // to normal interception.
            if (fastScroller != null && fastScroller.state != 0) {
                if (fastScroller.isInThumb(event.getX(), event.getY())) {
                    return false;
                }
            }
        }
        // An exception from the superclass counts as not intercepting.
        try {
            return super.onInterceptTouchEvent(event);
        } catch (Exception ignored) {}
        return false;
    }
}
