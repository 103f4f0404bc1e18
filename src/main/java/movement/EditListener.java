package movement;

import android.view.MotionEvent;

import app.commons.hex.HexView;
import span.SpanStore;

/**
 * Movement method of a HexView: touch and scroll handling that is shared by every view.
 */
public interface EditListener {
    /** The view lets go of the buffer's touch state: a running fling stops. */
    void onSpanRelease(HexView widget, SpanStore buffer);

    /** Mouse wheel scrolling; true when the event was used. */
    boolean handleScroll(HexView widget, MotionEvent event);
}
