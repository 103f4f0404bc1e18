/*
 * Runs a fling one animation frame at a time, reposting itself until its scroller finishes. Mode 0
 * scrolls a TerminalView vertically with a Scroller and acts only while state is 3. Mode 1 pans a
 * ZoomableView's draw matrix with an OverScroller. Each mode stores the last position it read in
 * lastY, and in mode 1 the last X in state. It then applies only the change since that read.
 */
package aterm.terminal;

import android.content.Context;
import android.view.View;
import android.widget.OverScroller;
import android.widget.Scroller;

import app.photo.ZoomableView;

public final class FlingRunnable implements Runnable {
    public final Object scroller;
    public final int mode;
    public int state;
    public Object target;
    public int lastY;

    public FlingRunnable(Context context) {
        mode = 0;
        // -1 means no fling, so run() in mode 0 does nothing until a caller sets state to 3.
        state = -1;
        target = null;
        scroller = new Scroller(context);
    }

    public FlingRunnable(ZoomableView view, Context context) {
        mode = 1;
        target = view;
        scroller = new OverScroller(context);
    }

    /**
     * Clearing state makes a frame that is already queued exit at once. The pending callback and
     * the target view are then dropped.
     */
    public void stop() {
        state = -1;
        View view = (TerminalView) target;
        if (null != view) {
            view.removeCallbacks(this);
            target = null;
        }
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                if (state == 3) {
                    TerminalView terminal = (TerminalView) target;
                    final Scroller scroller = (Scroller) this.scroller;
                    boolean newY = scroller.computeScrollOffset();
                    int currY = scroller.getCurrY();
                    // The fling stops when the scroller finishes; a frame too soon after the last
                    // to move Y (such as the first, posted right after the finger lifts) waits.
                    int dY = lastY - currY;
                    // Y is clamped into [-getTotalHeight(), 0]: with a total height of 500, 20
                    // becomes 0 and -600 becomes -500. The step is skipped while the terminal
                    // reports its own scrolling.
                    if (dY != 0 && !terminal.isScrolling()) {
                        currY = Math.max(-terminal.getTotalHeight(), Math.min(0, currY));
                        terminal.scrollTo(currY);
                    }
                    if (!newY) {
                        stop();
                    } else {
                        terminal.invalidate();
                        lastY = currY;
                        terminal.postOnAnimation(this);
                    }
                }
                break;
            }
            default: {
                ZoomableView view = (ZoomableView) target;
                final OverScroller scroller = (OverScroller) this.scroller;
                if (!scroller.isFinished() && scroller.computeScrollOffset()) {
                    int newX = scroller.getCurrX();
                    int newY = scroller.getCurrY();
                    // The matrix moves by the old position minus the new one: with state 100 and
                    // newX 80 it translates by +20 on X.
                    view.mDrawMatrix.postTranslate(state - newX, lastY - newY);
                    view.applyTransform();
                    state = newX;
                    lastY = newY;
                    view.view.postOnAnimation(this);
                }
                break;
            }
        }
    }
}
