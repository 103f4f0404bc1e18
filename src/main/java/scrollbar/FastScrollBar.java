/*
 * Tracks a fast-scroll thumb by registering as both scroll listener and item-touch listener on the
 * given RecyclerView. A touch near the thumb while it is shown starts a drag. Moves then map the
 * finger's height to an adapter position and jump there. Lifting the finger returns to visible and
 * schedules fadeRunnable one second later. state, thumbOffset and the Handler's pending fade are
 * the shared state, and setState is where a pending fade is cancelled or kept.
 */
package scrollbar;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import scroll.FadeRunnable;
import scroll.ScrollStateListener;

/**
 * Vertical fast-scroll thumb that a RecyclerView draws over itself (FastScrollRecyclerView).
 * thumbOffset is the thumb's top within the view. States: 0 hidden, 2 visible, 3 dragging,
 * 4 fading (fadeRunnable gives the alpha).
 */
public final class FastScrollBar implements RecyclerView.OnItemTouchListener {
    /**
     * Only the two states this class sets by name; hidden (0) and fading (4) appear as literals.
     */
    private static final int DRAGGING = 3, VISIBLE = 2;
    /**
     * Thumb drawable states, pressed while dragging and empty otherwise, so the StateListDrawable
     * can show a different image during a drag.
     */
    public static final int[] EMPTY_STATE_SET = {android.R.attr.state_empty}, PRESSED_STATE_SET = {android.R.attr.state_pressed, android.R.attr.state_focused};

    /**
     * Bound to the looper of the thread that builds the bar; it runs fadeRunnable after the delay
     * posted when a drag ends.
     */
    public final Handler handler = new Handler();
    /**
     * Time of the last drag step in milliseconds, used to throttle scrolling; the initial 0 lets
     * the first move through at once.
     */
    public long lastMoveTime = 0;
    public final ScrollStateListener scrollListener;
    public final RecyclerView view;
    public final StateListDrawable thumbDrawable;
    public final Drawable trackDrawable;
    public final int thumbWidth, thumbHeight, trackWidth;
    public final FadeRunnable fadeRunnable;
    public int state;
    public int thumbOffset;

    public FastScrollBar(RecyclerView view, StateListDrawable thumb, Drawable track) {
        this.scrollListener = new ScrollStateListener(this, 2);
        this.view = view;
        this.thumbDrawable = thumb;
        this.trackDrawable = track;
        // Sizes come from the drawables' intrinsic size, so both drawables must define one; a
        // drawable without a size reports -1.
        this.thumbWidth = thumb.getIntrinsicWidth();
        this.thumbHeight = thumb.getIntrinsicHeight();
        this.trackWidth = track.getIntrinsicWidth();
        this.fadeRunnable = new FadeRunnable(4, this);
        // Starts hidden; the touch handlers ignore every event until the state becomes positive.
        this.state = 0;
        // From here on, scroll events reach scrollListener and touch events reach
        // onInterceptTouchEvent and onTouchEvent.
        view.addOnScrollListener(this.scrollListener);
        view.addOnItemTouchListener(this);
    }

    /**
     * Takes view-local coordinates. The touchable area is three thumb widths wide and half a thumb
     * taller on each side.
     */
    public final boolean isPointOnThumb(float x, float y) {
        // With thumbHeight 48 the slop is 24, so a thumb at offset 100 accepts y from 76 to 172,
        // and x must lie in the rightmost three thumb widths.
        int slop = this.thumbHeight / 2;
        return x > this.view.getWidth() - this.thumbWidth * 3
                && y >= this.thumbOffset - slop && y <= this.thumbOffset + this.thumbHeight + slop;
    }

    @Override
    public final void onRequestDisallowInterceptTouchEvent(boolean flag) {
    }

    @Override
    public final void onTouchEvent(RecyclerView rv, MotionEvent me) {
        // RecyclerView calls this only after onInterceptTouchEvent returned true, so every event
        // here belongs to a gesture the bar has claimed.
        this.handleTouch(me);
    }

    @Override
    public final boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent me) {
        // A down on the thumb in any positive state, fading included, claims the gesture;
        // returning true makes RecyclerView send the rest of it here instead of scrolling the
        // list.
        if (this.state > 0 && me.getAction() == MotionEvent.ACTION_DOWN && isPointOnThumb(me.getX(), me.getY())) {
            // Restores full alpha first so a fading thumb comes back; the pressed state set next
            // replaces the empty state showThumb applies.
            showThumb();
            this.thumbDrawable.setState(PRESSED_STATE_SET);
            setState(DRAGGING);
            // Stops parent views from taking over the drag once it has begun.
            this.view.requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return false;
    }

    public final void handleTouch(MotionEvent me) {
        // A hidden bar reacts to no touch at all.
        if (this.state == 0) {
            return;
        }
        int action = me.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            if (isPointOnThumb(me.getX(), me.getY())) {
                this.thumbDrawable.setState(PRESSED_STATE_SET);
                setState(DRAGGING);
                this.view.requestDisallowInterceptTouchEvent(true);
            }
        } else if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
            if (action == MotionEvent.ACTION_MOVE && this.state == DRAGGING) {
                long now = System.currentTimeMillis();
                // one scroll update every 30 ms at most
                if (now - this.lastMoveTime > 30) {
                    this.lastMoveTime = now;
                    // The thumb's top may range from 0 to the view height minus the thumb height.
                    int verticalThumbRange = this.view.getHeight() - this.thumbHeight;
                    // Centres the thumb on the finger and clamps it; with height 1000 and thumb
                    // 100 the range is 900, and a touch at y 500 gives offset 450 and fraction
                    // 0.5.
                    this.thumbOffset = Math.min(Math.max(0, (int) me.getY() - this.thumbHeight / 2), verticalThumbRange);
                    double fraction = (double) this.thumbOffset / verticalThumbRange;
                    RecyclerView.LayoutManager layoutManager = this.view.getLayoutManager();
                    // Only a LinearLayoutManager with an adapter is scrolled; otherwise just
                    // thumbOffset moves.
                    if (this.view.getAdapter() != null && layoutManager instanceof LinearLayoutManager) {
                        int itemCount = this.view.getAdapter().getItemCount();
                        LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
                        int first = manager.findFirstVisibleItemPosition();
                        // Scales the fraction over the item count less the visible span so the
                        // bottom reaches the last page; 200 items with last minus first visible =
                        // 20 turn 0.5 into position 90, placed at the top and clamped to
                        // 0..itemCount-1.
                        manager.scrollToPositionWithOffset(Math.min(Math.max(0, (int) (fraction * (itemCount - (manager.findLastVisibleItemPosition() - first)))), itemCount - 1), 0);
                    }
                }
            }
        } else if (this.state == DRAGGING) {
            // Up or cancel ends a drag; setState(VISIBLE) cancels any earlier fade first, so the
            // post below leaves exactly one fade pending, one second away.
            this.thumbDrawable.setState(EMPTY_STATE_SET);
            setState(VISIBLE);
            this.handler.postDelayed(this.fadeRunnable, 1000);
        }
    }

    /**
     * Pins thumb and track to the right edge at alpha 200 of 255 and repaints; the thumb's bounds
     * here start at y 0 whatever thumbOffset holds.
     */
    public final void showThumb() {
        int width = this.view.getWidth();
        this.view.invalidate();
        this.thumbDrawable.setBounds(width - this.thumbWidth, 0, width, this.thumbHeight);
        this.thumbDrawable.setAlpha(200);
        this.thumbDrawable.setState(EMPTY_STATE_SET);
        this.trackDrawable.setBounds(width - this.trackWidth, 0, width, this.view.getHeight());
        this.trackDrawable.setAlpha(200);
    }

    /**
     * Entering visible or dragging cancels a pending fade; hidden or fading forces a repaint.
     */
    public final void setState(int newState) {
        // Hidden also drops a pending fade, fading leaves the handler alone, and both only need a
        // repaint.
        if (newState == 0 || newState == 4) {
            if (newState == 0) {
                this.handler.removeCallbacks(this.fadeRunnable);
            }
            this.view.invalidate();
        } else if (newState == VISIBLE) {
            // showThumb runs only on entry, so repeated VISIBLE calls don't reset bounds or alpha.
            if (this.state != VISIBLE) {
                showThumb();
            }
            this.handler.removeCallbacks(this.fadeRunnable);
        } else if (newState == DRAGGING) {
            this.handler.removeCallbacks(this.fadeRunnable);
        }
        // Stored last, so the VISIBLE check above still compares against the previous state.
        this.state = newState;
    }
}
