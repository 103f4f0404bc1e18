/*
 * Mutable state of one touch gesture; as a NoCopySpan it is left out when text carrying it is
 * copied.
 */
package aterm.terminal;

import android.text.NoCopySpan;
import android.view.VelocityTracker;

public final class TouchState implements NoCopySpan {
    /** current is dragging */
    public boolean dragging;
    /** current is scaling */
    public boolean scaling;
    public float touchX;
    public float touchY;
    public float lastSpan;
    public long lastEventTime;
    public FlingRunnable flingRunnable;
    public VelocityTracker velocityTracker;
}
