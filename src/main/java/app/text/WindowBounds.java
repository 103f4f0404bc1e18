/*
 * Chooses which window-size API to use by platform level.
 */
package app.text;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;

/**
 * Window helpers.
 */
public final class WindowBounds {

    /**
     * Bounds of the activity's window in screen pixels; before API 30 the full real size of its
     * display.
     */
    public static Rect of(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // From API 30, WindowMetrics gives the window's own bounds, which can be smaller than
            // the display in split-screen or freeform modes.
            return activity.getWindowManager().getCurrentWindowMetrics().getBounds();
        }
        Point size = new Point();
        // getRealSize counts system decoration areas, so on older devices the result is the whole
        // display, not the window.
        activity.getWindowManager().getDefaultDisplay().getRealSize(size);
        return new Rect(0, 0, size.x, size.y);
    }
}
