/*
 * An image view that clicks once on a short tap, and keeps clicking while it is held. Once it has
 * been held past the long-press timeout, it calls performClick repeatedly at the key repeat rate.
 * onTouchEvent starts and stops repeatRunnable and sets or clears the pressed flag.
 * onCreateDrawableState turns that flag into the pressed drawable state. repeatCount is shared
 * with the runnable, and on release it tells the touch handling whether repeat clicks already
 * fired.
 */
package mao.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import b.b.q.k_2;

public class LongPressRepeatImageView extends k_2 {
    /**
     * Merged into the drawable state while pressed is true.
     */
    public int[] pressedState = {android.R.attr.state_pressed};
    public boolean pressed = false;
    public int repeatCount;
    public float downX;
    public float downY;

    public LongPressRepeatImageView(Context context) {
        super(context);
    }

    public LongPressRepeatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LongPressRepeatImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot so that mergeDrawableStates has room to add the pressed state.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (drawableState != null) {
            if (pressed)
                mergeDrawableStates(drawableState, pressedState);
        }
        return drawableState;
    }

    // Keeps clicking at the key repeat rate while the view is held down
    public final Runnable repeatRunnable = new Runnable() {
        @Override
        public void run() {
            // The count rises before each click, so ACTION_UP knows the hold already produced
            // clicks and adds no tap click of its own.
            repeatCount++;
            performClick();
            postDelayed(this, ViewConfiguration.getKeyRepeatDelay());
        }
    };

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                pressed = true;
                refreshDrawableState();
                repeatCount = 0;
                downX = event.getX();
                downY = event.getY();
                // repeatRunnable fires only if no UP or CANCEL removes it within the long-press
                // timeout; after its first run it reposts itself until removed.
                postDelayed(repeatRunnable, ViewConfiguration.getLongPressTimeout());
            }
            break;
            case MotionEvent.ACTION_UP: {
                removeCallbacks(repeatRunnable);
                pressed = false;
                refreshDrawableState();
                // Tap rule: no repeat has fired and the finger moved less than 20 px on each axis;
                // down at (100,100) and up at (115,90) gives 15 and 10, so one click.
                if (repeatCount == 0 && Math.abs(event.getX()-downX)<20 && Math.abs(event.getY()-downY)<20)
                    performClick();
            }
            break;
            case MotionEvent.ACTION_CANCEL: {
                removeCallbacks(repeatRunnable);
                pressed = false;
                refreshDrawableState();
                // Uses the same rule as ACTION_UP, so a cancelled gesture that stayed in place
                // still clicks.
                if (repeatCount == 0 && Math.abs(event.getX()-downX)<20 && Math.abs(event.getY()-downY)<20)
                    performClick();
            }
            break;
        }
        // Every event is consumed, including moves, which change nothing here.
        return true;
    }

}
