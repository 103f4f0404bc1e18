/*
 * Turns mouse-wheel input into scroll positions for a HexView and stops a running fling. It works
 * through one lazily created shared instance. handleScroll moves horizontally in 30-pixel steps
 * and vertically in whole lines aligned to line boundaries, clamps both to the content, and
 * applies them through setScrollPosition. onSpanRelease stops the fling held by the first
 * TouchTracker span found in the buffer.
 */
package app.commons.hex;

import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import movement.EditListener;
import span.SpanStore;

/**
 * {@link HexView} movement method.
 */
public final class HexMovementMethod implements EditListener {

    /**
     * Movement method instance
     */
    public static HexMovementMethod instance;
    /**
     * Span that marks where the last touch went down.
     */
    public static final Object LAST_TAP_DOWN = new Object();

    public final void onSpanRelease(HexView widget, SpanStore buffer) {
        // The whole buffer is searched, but only the first tracker is used. With no tracker,
        // nothing happens.
        TouchTracker[] trackers = (TouchTracker[]) ((SpannedBuffer) buffer)
                .getSpans(0, ((SpannedBuffer) buffer).pieces.length, TouchTracker.class);
        if (trackers.length == 0) return;
        TouchTracker tt = trackers[0];
        if (tt.flingRunnable != null) {
            tt.flingRunnable.stop();

            // Prevent a long click condition from happening!
            widget.cancelLongPress();
        }
    }

    public final boolean handleScroll(HexView widget, MotionEvent event) {
        int source = event.getSource();
        // only handle mouse scroll events
        if ((source & InputDevice.SOURCE_CLASS_POINTER) == 0 ||
                event.getAction() != MotionEvent.ACTION_SCROLL) {
            // Returning false leaves non-pointer and non-scroll events for other handlers.
            return false;
        }
        boolean handled = false;
        // by default, we treat this as: mouse wheel -> vertical scroll
        float hAmount = 0, vAmount = 0;
        // With Shift held, the vertical wheel drives horizontal scrolling only. Otherwise the
        // vertical axis is negated, so a negative (downward) wheel value becomes a positive
        // downward scroll.
        if ((event.getMetaState() & KeyEvent.META_SHIFT_ON) != 0) {
            hAmount = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
        } else {
            vAmount = -event.getAxisValue(MotionEvent.AXIS_VSCROLL);
            hAmount = event.getAxisValue(MotionEvent.AXIS_HSCROLL);
        }

        if (hAmount < 0) {
            // Each notch moves 30 px, with fractions rounded up, so -0.4 moves 30 px left.
            int amount = (int) (Math.ceil(-hAmount) * 30);
            final HexLayout layout = widget.getLayout();
            long boxStart = widget.myScrollY / layout.paintHolder.lineHeight;
            HexLayout layout2 = widget.getLayout();
            long boxLength = widget.getHeight()
                    - widget.getTotalPaddingTop()
                    - widget.getTotalPaddingBottom();
            long syt = widget.myScrollY;
            long endBox = (syt + boxLength) / (layout2.paintHolder.lineHeight);
            // minCtx is the left scroll limit, and both branches leave it at 0. Leftward scrolling
            // therefore stops at scroll X 0.
            int minCtx = Integer.MAX_VALUE;
            if (boxStart > endBox) { // If empty, set to 0
                minCtx = 0;
            } else {
                for (long i = boxStart; i <= endBox; ++i) {
                    if (minCtx > 0) {
                        minCtx = 0;
                    }
                }
            }

            if (widget.myScrollX > minCtx) {
                long sl = Math.max(widget.myScrollX - amount, minCtx);
                widget.setScrollPosition(sl, widget.myScrollY);
                handled = true;
            }
        } else if (hAmount > 0) {
            int amount = (int) (Math.ceil(hAmount) * 30);
            // The right limit is the widest scroll minus the visible content width. For example,
            // 2000 - 800 gives 1200.
            int boxLimit = widget.getMaxScrollRight() -
                    (widget.getWidth()
                            - widget.getTotalPaddingLeft()
                            - widget.getTotalPaddingRight());

            if (widget.myScrollX < boxLimit) {
                long sl = Math.min(widget.myScrollX + amount, boxLimit);
                widget.setScrollPosition(sl, widget.myScrollY);
                handled = true;
            }
        }

        if (vAmount < 0) {
            // Vertical amounts are counted in whole lines, rounded up.
            int lines = (int) Math.ceil(-vAmount);
            HexLayout layout = widget.getLayout();
            long startLine = widget.myScrollY / layout.paintHolder.lineHeight;
            long lineY = widget.myScrollY;
            // A top edge exactly on a line start means that line is fully visible, so counting
            // starts from the line above. A result of -1 means the view is already at the top.
            if (layout.getLineY(startLine) == lineY) {
                --startLine;
            }
            if (startLine >= 0) {
                long desired = Math.max(startLine - lines + 1, 0);
                long newY = layout.getLineY(desired);
                widget.setScrollPosition(widget.myScrollX, (int) newY);
                handled = true;
            }
        } else if (vAmount > 0) {
            int lines = (int) Math.ceil(vAmount);
            HexLayout layout = widget.getLayout();
            long bottomOffset = widget.getHeight() -
                    widget.getTotalPaddingTop() -
                    widget.getTotalPaddingBottom();
            // This is the line under the bottom edge of the visible area.
            long targetStartLine = (widget.myScrollY + bottomOffset) / (layout.paintHolder.lineHeight);
            long nextLineY = layout.getLineY(targetStartLine + 1);

            // If the next line starts at or above the bottom edge, the current line is fully
            // visible, so the target moves one line down.
            if (nextLineY < (widget.myScrollY + bottomOffset) + 1) {
                ++targetStartLine;
            }
            // The last line index counts a trailing partial line, or the line holding only the
            // end caret.
            long maxLineIndex = layout.document.pieces.length / layout.bytesPerLine;
            if (targetStartLine <= maxLineIndex) {
                long desiredYStart = Math.min(targetStartLine + lines - 1, maxLineIndex);
                long desiredY = layout.getLineY(desiredYStart + 1);
                desiredY -= bottomOffset;
                widget.setScrollPosition(widget.myScrollX, (int) desiredY);
                handled = true;
            }
        }
        return handled;
    }
}
