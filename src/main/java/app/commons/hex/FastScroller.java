package app.commons.hex;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import in.mfile.R;
import scroll.FadeRunnable;

/**
 * Fast scroll thumb and track drawn on the side of a HexView.
 */
public final class FastScroller {
    /**
     * Drawable states
     */
    public static final int[] EMPTY_STATE = new int[]{
            android.R.attr.state_empty
    };

    /**
     * The pressed look is shown while the thumb is being dragged.
     */
    public static final int[] PRESSED_STATE = new int[]{
            android.R.attr.state_pressed,
            android.R.attr.state_focused
    };

    /**
     * Fading runnable
     */
    public final FadeRunnable hideTask;

    /**
     * Current state
     */
    public int state;

    /**
     * System handler
     */
    public final Handler handler;

    /**
     * Last rec scroll position
     */
    public long lastScrollPos;

    /**
     * Current thumb offset (draw)
     */
    public int thumbOffset;

    /**
     * Are bars visible
     */
    public boolean visible;

    /**
     * Track/Thumb
     */
    public final Drawable thumb, track;

    /**
     * Size of components (width/height)
     */
    public final int thumbWidth, thumbHeight, trackWidth;

    /**
     * Do drawables require layout
     */
    public boolean needsLayout;

    /**
     * Last received touch
     */
    public long lastTouch;

    /**
     * Content length
     */
    public long contentLength = -1;

    /**
     * Connected view
     */
    public final HexView view;

    /**
     * Constructs a new fast scroller
     *
     * @param view view
     */
    public FastScroller(HexView view) {
        // States used here: 0 is hidden, 2 is shown and waiting to fade, 3 is dragging, and 4 only
        // redraws the thumb area.
        this.view = view;
        this.lastTouch = 0;
        this.handler = new Handler();
        Context ctx = view.getContext();

        // The drawables are read once here, and the thumb and track sizes come from their
        // intrinsic sizes.
        this.thumb = ctx.getDrawable(R.drawable.hex_fastscroll_thumb_material);
        this.track = ctx.getDrawable(R.drawable.hex_fastscroll_track_material);

        this.thumbWidth = thumb.getIntrinsicWidth();
        this.thumbHeight = thumb.getIntrinsicHeight();
        this.trackWidth = track.getIntrinsicWidth();

        // The first shown scroll lays out the bounds.
        this.needsLayout = true;
        this.hideTask = new FadeRunnable(2, this);
        this.state = 0;
    }

    /**
     * Check if touch occurred within thumb.
     */
    /**
     * Sends the view a cancel event, so a fling or drag it was running stops when the thumb is
     * taken.
     */
    public final void cancelFling() {
        MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
        view.onTouchEvent(cancel);
        cancel.recycle();
    }

    public final boolean isInThumb(float x, float y) {
        // Simply see if touch was on X coords and (Y within thumb initially)
        if (x > view.getWidth() - thumbWidth * 3
                && y >= thumbOffset && y <= (thumbOffset + thumbHeight)) {
            return true;
        }
        return false;
    }

    /**
     * Updates thumb position and visibility for a scroll change.
     */
    public final void onScrollChanged(HexView tv, long ht, long box, long len) {
        // Visibility is worked out again only when the content length changes and the box is
        // non-zero. It needs at least one full box of content; for example, len 500 with box 1000
        // gives 0 and hides the bar.
        if (contentLength != len) {
            if (box > 0) {
                contentLength = len;
                long friendly = len / box;
                if (friendly >= 1) {
                    visible = true;
                } else {
                    visible = false;
                }
            }
        }

        if (!visible) {
            if (state != 0) {
                setState(0);
            }
            return;
        }

        // Compute position and move thumb
        long fullScroll = len - box;
        // The thumb maps scroll position onto the free track height; for example, height 1000,
        // thumb 100, ht 250 and fullScroll 1000 give an offset of 225.
        if (fullScroll > 0 && state != 3) {
            double tp = (tv.getHeight() - thumbHeight) * (double) ht;
            thumbOffset = (int) (tp / fullScroll);

            if (needsLayout) {
                layoutThumb();
                needsLayout = false;
            }
        }
        if (ht != lastScrollPos) {
            lastScrollPos = ht;

            // Every scroll brings the thumb back and starts the 1.5 second hide timer again.
            if (state != 3) { // Not during thumb dragging
                setState(2);

                // Queue task to hide FastScroller
                FadeRunnable task = hideTask;
                handler.postDelayed(task, 1500);
            }
        }
    }

    /**
     * If the event occurs on the FastScroller, handles it and
     * returns true to capture the event.
     *
     * @param ev {@link MotionEvent}
     * @return true if event was handled/used.
     */
    public final boolean handleTouch(MotionEvent ev) {
        if (state != 0) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    float x = ev.getX();
                    float y = ev.getY();
                    if (isInThumb(x, y)) {
                        thumb.setState(PRESSED_STATE);
                        setState(3);
                        // The view gets a synthetic cancel so it drops its own touch handling once
                        // the thumb takes over the drag.
                        MotionEvent cancel = MotionEvent
                                .obtain(0, 0,
                                        MotionEvent.ACTION_CANCEL,
                                        0, 0, 0);
                        // Cancel touchmode
                        view.onTouchEvent(cancel);
                        cancel.recycle();
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (state == 3) {
                        long cur = System.currentTimeMillis();
                        long diff = cur - lastTouch;
                        // Throttle to once every 30 ms
                        if (diff > 30) {
                            lastTouch = cur;

                            HexView tv = view;
                            int parentHeight = tv.getHeight();
                            // Candidate position for thumb
                            int thumbV = (int)
                                    ev.getY() - thumbHeight / 2;
                            if (thumbV < 0) {
                                thumbV = 0;
                            } else if (thumbV + thumbHeight > parentHeight) {
                                thumbV = parentHeight - thumbHeight;
                            }
                            // Only invalidate if values have changed
                            if (Math.abs(thumbOffset - thumbV) >= 2) {
                                thumbOffset = thumbV;
                                // View position
                                long line = (long) ((thumbV / (double)
                                        (parentHeight - thumbHeight)) * tv
                                        .getLineCount());
                                long pos = line * tv.layout.bytesPerLine;
                                Selections.setCursor(tv.text, pos);
                            }
                        }
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (state == 3) {
                        // Reset the drawable to original color
                        thumb.setState(EMPTY_STATE);
                        setState(2);

                        // Queue task to hide FastScroller
                        FadeRunnable task = hideTask;
                        Handler handler = this.handler;
                        // The timer is restarted so only one hide is pending, and it runs 1 second
                        // after the finger is lifted.
                        handler.removeCallbacks(task);
                        handler.postDelayed(task, 1000);
                        return true;
                    }
                    break;
            }
        }
        return false;
    }

    /**
     * Lays out the thumb and track bounds.
     */
    public final void layoutThumb() {
        View view = this.view;

        int w = view.getWidth();

        int t = thumbWidth;
        int r = w - t;
        int b = thumbHeight;

        // The thumb is laid out at the top right; the drawn offset is applied elsewhere.
        thumb.setBounds(r, 0, w, b);
        thumb.setAlpha(200);
        thumb.setState(EMPTY_STATE);

        t = w - trackWidth;
        b = view.getHeight();
        track.setBounds(t, 0, w, b);
        track.setAlpha(200);
    }

    /**
     * Switch states of the FastScroller.
     */
    public final void setState(int newState) {
        HexView view = this.view;
        Handler handler = this.handler;
        switch (newState) {
            case 0:
                handler.removeCallbacks(hideTask);
                view.invalidate();
                break;
            case 2:
                // The layout is done again only when entering the shown state, not on every
                // scroll.
                if (state != 2) {
                    layoutThumb();
                }
                handler.removeCallbacks(hideTask);
                break;
            case 3:
                handler.removeCallbacks(hideTask);
                break;
            case 4:
                int i = view.getWidth() - thumbWidth;
                int ttmp = thumbOffset;
                view.invalidate(i, ttmp,
                        view.getWidth(), ttmp + thumbHeight);
                break;
        }
        this.state = newState;
    }
}
