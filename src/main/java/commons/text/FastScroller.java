/*
 * Draws and drives a fast-scroll thumb on the right edge of a ScintillaView. onScrolled maps the
 * scroll offset to the thumb's top and shows the thumb (state 2), with hideRunnable posted later.
 * onTouchEvent takes over when a press lands on the thumb (state 3); dragging then maps the thumb
 * position back to a text index and moves the caret there. setState cancels or keeps the pending
 * hide, and invalidates the view, depending on the target state.
 */
package commons.text;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import in.mfile.R;

import zendelor.Scintilla;
import scroll.FadeRunnable;

public final class FastScroller {

    public static final int[] PRESSED_FOCUSED_STATE_SET = {android.R.attr.state_pressed, android.R.attr.state_focused};
    public static final int[] EMPTY_STATE_SET = {android.R.attr.state_empty};
    public final ScintillaView view;
    public final Handler handler;
    public final Drawable thumb;
    public final Drawable track;
    public final int thumbHeight;
    public final int thumbWidth;
    /**
     * The touch area is three times as wide as the drawn thumb.
     */
    public final int hitWidth;
    public final int trackWidth;
    public final FadeRunnable hideRunnable;
    public int lastOffset, lastRange = -1, thumbTop, state;
    public long lastMoveTime;
    public boolean scrollable, boundsPending;

    public FastScroller(final ScintillaView view) {
        this.view = view;
        Context ctx = view.getContext();
        handler = new Handler();
        thumb = ctx.getDrawable(R.drawable.text_fastscroll_thumb_material);
        track = ctx.getDrawable(R.drawable.text_fastscroll_track_material);
        thumbWidth = thumb.getIntrinsicWidth();
        thumbHeight = thumb.getIntrinsicHeight();
        trackWidth = track.getIntrinsicWidth();
        hitWidth = (thumbWidth * 3);
        // Bounds are set on the first scroll instead, once the view has a size.
        boundsPending = true;
        hideRunnable = new FadeRunnable(3, this);
        state = 0;
    }

    public final boolean isOnThumb(float x, float y) {
        // The hit area is the right-hand strip hitWidth wide, limited vertically to the thumb's
        // current span.
        return (x >= (view.getWidth() - hitWidth)) && (y >= thumbTop) && (y <= thumbTop + thumbHeight);
    }

    public final void onScrolled(ScintillaView view, int off, int extent, int range) {
        // Recomputed only when the range changes and extent is positive, which avoids a division
        // by zero. The integer division makes the view scrollable whenever range >= extent.
        if (lastRange != range && extent > 0) {
            lastRange = range;
            scrollable = (range / extent) >= 1;
        }
        if (scrollable) {
            int remainder = range - extent;
            if (remainder > 0 && state != 3) {
                // Maps off in [0, range - extent] onto [0, height - thumbHeight]. For example,
                // with range 2000, extent 500, off 750, height 1000 and thumbHeight 100, the
                // result is 750 * 900 / 1500 = 450. While dragging (state 3), the touch position
                // sets thumbTop instead.
                thumbTop = (int) (((double) off * (view.getHeight() - thumbHeight)) / remainder);
                if (boundsPending) {
                    updateBounds();
                    boundsPending = false;
                }
            }
            if (off != lastOffset) {
                lastOffset = off;
                if (state != 3) {
                    setState(2);
                    // setState(2) has just removed any pending hide, so this post does not stack.
                    handler.postDelayed(hideRunnable, 1500);
                }
            }
        } else if (state != 0)
            setState(0);
    }

    public final boolean onTouchEvent(MotionEvent event) {
        // Touches do nothing while the thumb is hidden. The masked actions 0, 1 and 2 are down, up
        // and move.
        if (state != 0) {
            int mask = event.getAction() & 0xff;
            if (mask == 0) {
                float x = event.getX();
                float y = event.getY();
                if (isOnThumb(x, y)) {
                    if (!view.isFocused()) view.requestFocus();
                    thumb.setState(PRESSED_FOCUSED_STATE_SET);
                    setState(3);
                    return true;
                }
            } else if (mask == 1) {
                if (state == 3) {
                    thumb.setState(EMPTY_STATE_SET);
                    setState(2);
                    handler.removeCallbacks(hideRunnable);
                    // Releasing the thumb hides it sooner than a plain scroll does: after 1000 ms
                    // instead of 1500 ms.
                    handler.postDelayed(hideRunnable, 1000);
                    return true;
                }
            } else if (mask == 2 && state == 3) {
                long now = System.currentTimeMillis();
                // Consumes moves that arrive within 30 ms of the last handled one.
                if (now - lastMoveTime <= 30)
                    return true;
                lastMoveTime = now;
                int height = view.getHeight();
                int y = (int) event.getY();
                int thumbMid = thumbHeight / 2;
                // Centres the thumb on the finger and clamps it to the view.
                y = y - thumbMid;
                if (y < 0)
                    y = 0;
                else if (y + thumbHeight > height) {
                    y = height - thumbHeight;
                }
                // Moves of less than 2 px are ignored.
                if (Math.abs(thumbTop - y) >= 2) {
                    thumbTop = y;
                    // Converts the thumb position into a fraction of the layout height and looks
                    // up the matching text index. For example, with height 1000, thumbHeight 100
                    // and a touch at y 550, thumbTop is 500, the ratio is 500 / 900, and an 18000
                    // px layout gives a start of 10000.
                    var ratio = ((double) thumbTop) / (height - thumbHeight);
                    var mLayout = view.getLayout();
                    if (mLayout != null) {
                        int start = (int) (ratio * mLayout.getHeight());
                        int index = Scintilla.findColumn(mLayout.layoutPtr, 0, start);
                        SelectionUtils.setSelection(view.getText(), index, index);
                    }
                }
                return true;
            }
        }
        return false;
    }

    public final void updateBounds() {
        View view = this.view;
        int right = view.getWidth();
        int left = right - thumbWidth;
        // The thumb rectangle is anchored at top 0 with the thumb's height, while the track covers
        // the full view height. Both are drawn at alpha 200 out of 255.
        thumb.setBounds(left, 0, right, thumbHeight);
        thumb.setAlpha(200);
        thumb.setState(EMPTY_STATE_SET);
        track.setBounds(right - trackWidth, 0, right, view.getHeight());
        track.setAlpha(200);
    }

    public final void setState(int st) {
        final var handler = this.handler;
        final View view = this.view;
        switch (st) {
            case 2: {
                // Bounds are refreshed only when entering state 2 from another state.
                if (state != 2)
                    updateBounds();
                handler.removeCallbacks(hideRunnable);
                break;
            }
            case 3: {
                // Cancels the pending hide so the thumb stays visible while it is held.
                handler.removeCallbacks(hideRunnable);
                break;
            }
            case 4: {
                int right = view.getWidth();
                // Invalidates only the thumb's rectangle.
                view.invalidate(right - thumbWidth, thumbTop, right, thumbTop + thumbHeight);
                break;
            }
            case 0: {
                handler.removeCallbacks(hideRunnable);
                view.invalidate();
                break;
            }
        }
        // The state is assigned after the switch so that case 2 can compare against the previous
        // state.
        this.state = st;
    }
}
