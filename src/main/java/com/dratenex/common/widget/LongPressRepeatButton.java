/*
 * A button that handles its own touches: it shows the pressed state while touched, posts a
 * DelayedTapTask after the system long-press timeout, and clicks on release only when repeatCount
 * is still 0 and the finger stayed near where it went down. Every touch event is consumed.
 */
package com.dratenex.common.widget;

import app.tasks2.DelayedTapTask;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatButton;

public class LongPressRepeatButton extends AppCompatButton {

    /**
     * Posted on ACTION_DOWN after the long-press timeout and removed on up or cancel, so a quick
     * tap never runs it.
     */
    public final DelayedTapTask longPressRunnable = new DelayedTapTask(1, this);
    public final int[] pressedState = {
            android.R.attr.state_pressed,
    };
    public int repeatCount;
    public float downX, downY;

    public boolean pressed = false;


    public LongPressRepeatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so mergeDrawableStates has room for the pressed state.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (drawableState != null && pressed) {
            mergeDrawableStates(drawableState, pressedState);
        }
        return drawableState;
    }


    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // The pressed look comes from this flag through onCreateDrawableState, so
            // refreshDrawableState must follow each change.
            pressed = true;
            refreshDrawableState();
            // Reset on every press, so a click on release depends only on this press.
            repeatCount = 0;
            downX = event.getX();
            downY = event.getY();
            postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
            return true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            removeCallbacks(longPressRunnable);
            pressed = false;
            refreshDrawableState();
            // A click fires only on ACTION_UP and only if the finger moved less than 30px on
            // each axis.
            if (action == MotionEvent.ACTION_UP && repeatCount == 0 && Math.abs(event.getX() - downX) < 30 &&
                    Math.abs(event.getY() - downY) < 30) {
                performClick();
            }
            return true;
        } else {
            // Moves and other actions are consumed without removing the pending task.
            return true;
        }
    }
}
