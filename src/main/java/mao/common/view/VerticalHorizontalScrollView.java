/*
 * A horizontal scroll view that stops taking over a drag once the drag has moved more vertically
 * than horizontally in total, so a vertically scrolling parent can handle it.
 */
package mao.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class VerticalHorizontalScrollView extends HorizontalScrollView {
    public float lastX;
    public float lastY;
    /**
     * Sums of absolute movement on each axis since ACTION_DOWN.
     */
    public float totalDx;
    public float totalDy;

    public VerticalHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Leaves mostly vertical gestures to the parent
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                totalDx = 0;
                totalDy = 0;
                lastX = ev.getX();
                lastY = ev.getY();
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                float x = ev.getX();
                float y = ev.getY();
                float dx = Math.abs(x - lastX);
                float dy = Math.abs(y - lastY);
                totalDx += dx;
                totalDy += dy;
                lastX = x;
                lastY = y;
                // The totals decide, not single steps: moves of (3,5) and then (4,1) give 3
                // against 5, which returns false, and then 7 against 6, which hands back to the
                // superclass.
                if (totalDy>totalDx) {
                    return false;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
