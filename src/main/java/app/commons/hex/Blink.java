/*
 * Main-looper Handler that posts itself as its own Runnable: each run redraws the view and
 * reschedules itself. The chain pauses when focus or cursorVisible is lost, and cancel ends it for
 * good.
 */
package app.commons.hex;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Redraws a HexView every 500 ms while it has focus, so its cursor blinks.
 */
public final class Blink extends Handler implements Runnable {
    public final HexView view;
    public boolean cancelled;

    public Blink(HexView view) {
        super(Looper.getMainLooper());
        this.view = view;
    }

    @Override
    public final void run() {
        if (cancelled) {
            return;
        }
        // Removing pending posts first leaves at most one scheduled run, so an extra direct call
        // to run does not start a second chain.
        removeCallbacks(this);
        if (view.cursorVisible && view.isFocused()) {
            view.invalidate();
            postAtTime(this, SystemClock.uptimeMillis() + 500L);
        }
    }

    public final void cancel() {
        if (!cancelled) {
            removeCallbacks(this);
            cancelled = true;
        }
    }
}
