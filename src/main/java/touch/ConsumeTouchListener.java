/*
 * Touch listener that reports every event as handled, whatever value kind holds.
 */
package touch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Takes every touch on the view it is set on, so touches do not fall through to the views below
 * (the bottom sheets use it over their touch-outside area).
 */
public final class ConsumeTouchListener implements View.OnTouchListener {
    public final int kind;

    public ConsumeTouchListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Returning true for ACTION_DOWN keeps the rest of the gesture on this view, so nothing
        // underneath sees it.
        return true;
    }
}
