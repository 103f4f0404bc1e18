/*
 * Holds the per-gesture state of one touch drag, including its start point, the view size, an
 * optional velocity tracker and scroller, and flags for selecting, long press, fling and movement.
 * Because it implements NoCopySpan, CharBufferSpanned does not copy it when it copies spans.
 */
package commons.text;

import android.text.NoCopySpan;
import android.view.VelocityTracker;

import widget.DragScroller;

public final class DragState implements NoCopySpan {

    public final int width, height;
    public VelocityTracker velocityTracker;
    public DragScroller scroller;
    public float startX, startY;
    public boolean isDragging;
    public boolean isSelecting;
    public boolean isHandled;
    public boolean isLongPressed;
    public boolean isFlinging;
    public boolean hasMoved;

    public DragState(float startX, float startY, int width, int height) {
        this.startX = startX;
        this.startY = startY;
        this.width = width;
        this.height = height;
        // Both start as null and are attached later in the gesture.
        velocityTracker = null;
        scroller = null;
    }

    /** Drag mode of the touch; 0 is none. */
    public int mode;
}
