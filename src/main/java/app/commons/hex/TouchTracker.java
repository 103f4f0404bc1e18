/*
 * Holds the scroll, touch and fling state of one gesture; as a NoCopySpan, it is not copied along
 * with text.
 */
package app.commons.hex;

import android.text.NoCopySpan;
import android.view.VelocityTracker;

public final class TouchTracker implements NoCopySpan {
    public long scrollX;
    public long scrollY;
    public float touchX;
    public float touchY;
    public boolean flinging;
    public boolean dragging;

    public FlingRunnable flingRunnable;
    public VelocityTracker velocityTracker;
}
