/*
 * Holds the touch-tracking state for gestures: the down, last and scroll positions and times, the
 * pointer count, and the fling and scroll flags. It also holds a GestureDetector that is created
 * only for apps targeting API level 19 or higher. It forwards scaling to the given callback.
 */
package commons.text;

import android.content.Context;
import android.view.GestureDetector;
import android.view.ViewConfiguration;

import aterm.terminal.TouchGestureListener;

import com.google.android.material.datepicker.ScaleGestureCallback;

public final class GestureHelper {

    public final int touchSlop;
    public final int doubleTapSlop;
    public final ScaleGestureCallback listener;
    public GestureDetector gestureDetector;
    public int pointerCount;
    public boolean isFlinging;
    public boolean isScrolling;
    public boolean supportsLongPress;
    public boolean supportsMultiTouch;
    public float downX, downY;
    public float lastX, lastY;
    public float scrollDistanceX, scrollDistanceY;
    public long downTime, lastTime;
    /** Where the last double tap was, and the gesture mode it started (1: double tap). */
    public float lastTapX, lastTapY;
    public int mode;

    public GestureHelper(Context context, ScaleGestureCallback listener) {
        this.pointerCount = 0;
        this.listener = listener;
        // Uses double the system touch slop; the double-tap slop uses the same value.
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 2;
        this.doubleTapSlop = this.touchSlop;
        if (context.getApplicationInfo().targetSdkVersion > 18) {
            supportsLongPress = true;
            // The check always passes here, since the field still has its default null.
            if (gestureDetector == null) {
                gestureDetector = new GestureDetector(context, new TouchGestureListener(4, this), null);
            }
        }
        if (context.getApplicationInfo().targetSdkVersion > 22) {
            supportsMultiTouch = true;
        }
    }

    public final boolean isTracking() {
        // A gesture is in progress while at least one pointer is counted.
        return pointerCount != 0;
    }
}
