/*
 * Draws and drives a draggable scroll thumb along the right edge of a TerminalView. The view
 * reports its scroll position through onScrollChanged, which computes thumbTop, shows the thumb
 * and posts hideTask on handler so the thumb fades after a timeout; onTouchEvent turns a drag on
 * the thumb into scrollToPosition calls on the terminal. The state field (0 invisible, 2 visible,
 * 3 dragging, plus 4, which only invalidates) changes only through setState, which cancels the
 * pending fade for the first three and lays out the drawables on becoming visible. The drawables'
 * bounds keep the thumb at the top, while its vertical offset lives in thumbTop.
 */
package aterm.terminal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import in.mfile.R;
import scroll.FadeRunnable;

/**
 * 终端视图右侧的快速滚动条
 */
public final class FastScroller {
    /**
     * The empty set restores the idle thumb; the pressed-and-focused set marks it as held during a
     * drag.
     */
    public static final int[] EMPTY_STATE = new int[] {android.R.attr.state_empty};

    public static final int[] PRESSED_FOCUSED_STATE = new int[] {
        android.R.attr.state_pressed,
        android.R.attr.state_focused
    };

    /**
     * Milliseconds the thumb stays shown after a scroll before hideTask runs; releasing a drag
     * uses a fixed 1000 ms delay instead.
     */
    private static final int FADE_TIMEOUT = 1500;

    public final TerminalView       view;
    public final Drawable           thumbDrawable;
    public final int                thumbWidth;
    public final Drawable           trackDrawable;
    public final int                trackWidth;
    public final FadeRunnable       hideTask;
    public final Handler            handler = new Handler();
    /**
     * Last visibleLineCount seen; starting at -1 makes the first call with any non-negative count
     * recompute visibility.
     */
    public int          lastTotalHeight = -1;
    public boolean firstShow;
    public int state;
    public int                      lastScrollPos;
    /**
     * Time of the last applied drag step, in System.currentTimeMillis units, used to allow at most
     * one scroll per 30 ms.
     */
    public long lastTouchTime = 0L;
    public boolean             visible;
    /**
     * Pixel offset of the thumb's top inside the view, set by scroll reports and by dragging;
     * isOnThumb hit-tests against it.
     */
    public int                      thumbTop;
    public final int thumbHeight;

    private static final int STATE_INVISIBLE = 0;
    private static final int STATE_DRAGGING = 3;
    private static final int STATE_VISIBLE = 2;

    public FastScroller(TerminalView view, int accentColor) {
        this.view = view;

        Context ctx = view.getContext();

        // Cast below to StateListDrawable, so the resource must be a state list; the tinted icon
        // is added last and serves non-pressed states unless an earlier entry in the list matches
        // first.
        thumbDrawable = ctx.getDrawable(R.drawable.fastscroll_thumb_material);
        Drawable drawable = ctx.getDrawable(R.drawable.ic_fastscroll_thumb);
        drawable.setTint(accentColor);
        StateListDrawable listDrawable = (StateListDrawable) thumbDrawable;
        listDrawable.addState(new int[]{-android.R.attr.state_pressed}, drawable);

        trackDrawable = ctx.getDrawable(R.drawable.fastscroll_track_material);
        trackDrawable.setTint(accentColor);

        // Sizes come from the drawables' intrinsic dimensions, not from the view.
        thumbWidth = thumbDrawable.getIntrinsicWidth();
        thumbHeight = thumbDrawable.getIntrinsicHeight();
        trackWidth = trackDrawable.getIntrinsicWidth();

        firstShow = true;
        hideTask = new FadeRunnable(1, this);
        state = STATE_INVISIBLE;
    }

    /**
     * The horizontal hit zone spans three thumb widths from the right edge, wider than the drawn
     * thumb; vertically y must lie within thumbTop to thumbTop + thumbHeight inclusive. E.g. width
     * 1080 and thumbWidth 40: any x above 960 qualifies.
     */
    public final boolean isOnThumb(float x, float y) {
        final int width = view.getWidth();
        if (x > width - 3 * thumbWidth) {
            final int top = thumbTop;
            if (y >= top && y <= top + thumbHeight) return true;
        }
        return false;
    }

    public final void onScrollChanged(TerminalView v, int lineCount, int visibleLineCount) {
        // Visibility is recomputed only when the count changes; zero or negative counts hide the
        // bar.
        if (lastTotalHeight != visibleLineCount) {
            lastTotalHeight = visibleLineCount;
            if (visibleLineCount > 0) visible = true;
            else visible = false; // 全部信息都未知，滚动条没必要显示
        }

        if (!visible) {
            // Hides once; further calls while already invisible do nothing.
            if (state != STATE_INVISIBLE) {
                setState(STATE_INVISIBLE);
                return;
            }
        } else {
            final int thumbHeight = this.thumbHeight;
            // While dragging, the finger owns thumbTop, so scroll reports leave it alone.
            if (visibleLineCount > 0 && state != STATE_DRAGGING) {
                // E.g. view height 1000, thumbHeight 100, visibleLineCount 50: lineCount 0 gives
                // 900 * (50 / 50) = 900, and lineCount -25 gives 900 * (25 / 50) = 450.
                thumbTop = (int) ((v.getHeight() - thumbHeight)
                        * ((double)(lineCount + visibleLineCount) / visibleLineCount));
                // Lays out the drawables on the first positioned update whatever the current state
                // is.
                if (firstShow) {
                    layoutThumb();
                    firstShow = false;
                }
            }

            // Pins the thumb to the bottom when there is no scroll offset, overriding the value
            // just computed.
            if (lineCount == 0 || visibleLineCount == 0) { // 没有更多的scrollback行了
                thumbTop = v.getHeight() - thumbHeight;
            }

            // Only a real change of scroll position shows the thumb and restarts the fade;
            // setState(STATE_VISIBLE) first removes any pending hideTask, so posting afterwards
            // leaves a single pending fade.
            if (lineCount != lastScrollPos) {
                lastScrollPos = lineCount;
                if (state != STATE_DRAGGING) {
                    setState(STATE_VISIBLE);
                    handler.postDelayed(hideTask, FADE_TIMEOUT);
                }
                return;
            }
        }
    }

    // 判定行为 :
    //   - 如果触摸的是 非滚动条区域，返回false，支持鼠标事件分发给 终端
    //   - 如果触摸的是 滚动条区域，返回true，且不分发鼠标事件给终端，其中touch down事件本身不往下传递
    //   - 如果滚动条已经开始处理触摸事件，无论位置判断、都不分给终端
    public final boolean onTouchEvent(MotionEvent e) {
        // A hidden bar never consumes touches, so every event goes to the terminal.
        if (state == STATE_INVISIBLE)
            return false;

        int action = e.getAction();
        Drawable thumb = thumbDrawable;
        if (action == MotionEvent.ACTION_DOWN) {
            if (isOnThumb(e.getX(), e.getY())) {
                thumb.setState(PRESSED_FOCUSED_STATE);
                setState(STATE_DRAGGING);

                // cancel terminal touch event
                MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
                view.onTouchEvent(cancel);
                cancel.recycle();
                return true;
            }
            return false;
        } else if (action == MotionEvent.ACTION_UP) {
            if (state == STATE_DRAGGING) {
                thumb.setState(EMPTY_STATE);
                setState(STATE_VISIBLE);
                Handler hd = handler;
                FadeRunnable task = hideTask;
                hd.removeCallbacks(task);
                // Fades 1000 ms after release; removing first keeps only one task pending.
                hd.postDelayed(task, 1000L);
                return true;
            }
            return false;
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (state == STATE_DRAGGING) {
                long now = System.currentTimeMillis();
                if (now - lastTouchTime > 30L) { // 过滤频繁滚动
                    lastTouchTime = now;

                    TerminalView v = view;
                    int ph = v.getHeight();
                    // in pixels
                    int y = (int) e.getY() - thumbHeight / 2;

                    // Negative offsets clamp to 0; an offset whose thumb would pass the bottom is
                    // set to the view height ph.
                    if (y < 0) y = 0;
                    else if (y + thumbHeight > ph) y = ph;

                    if (Math.abs(thumbTop - y) < 2) return true; // 位置基本感觉不出区别, 就不刷新了

                    thumbTop = y;
                    // Maps the thumb position to a fraction measured from the bottom: with ph 1000
                    // and thumbHeight 100, y 900 gives 100 / 900 ≈ 0.11, y 0 gives 1000 / 900,
                    // which the next line caps at 1. The negated product with getTotalHeight is
                    // what scrollToPosition receives.
                    double percent = (ph - y) / (double)(ph - thumbHeight);
                    percent = Math.min(percent, 1); // 100%以上的滚动是不正确的
                    v.scrollToPosition(-(int) (v.getTotalHeight() * percent));
                }
                // Moves inside the 30 ms window are still consumed, so the terminal sees none of
                // the drag.
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Bounds use the view size at call time, so the full-height track is correct only for the size
     * the view had when this last ran.
     */
    public final void layoutThumb() {
        View view = this.view;
        final int right = view.getWidth(), left = right - thumbWidth;
        final int thumbHeight = this.thumbHeight;
        Drawable drawable = thumbDrawable;
        drawable.setBounds(left, 0, right, thumbHeight);
        drawable.setAlpha(250);
        drawable.setState(EMPTY_STATE);

        final int width = this.trackWidth;
        final int tLeft = right - width;
        int height = view.getHeight();
        drawable = trackDrawable;
        drawable.setBounds(tLeft, 0, right, height);
        drawable.setAlpha(250);
    }

    /**
     * The check against this.state runs before the assignment at the end, so it compares with the
     * previous state.
     */
    public final void setState(int state) {
        FadeRunnable hideTask = this.hideTask;
        Handler handler = this.handler;
        TerminalView view = this.view;
        switch (state) {
            case STATE_DRAGGING:
                handler.removeCallbacks(hideTask);
                break;
            case STATE_INVISIBLE:
                handler.removeCallbacks(hideTask);
                view.invalidate();
                break;
            case STATE_VISIBLE:
                if (this.state != STATE_VISIBLE) {
                    layoutThumb();
                }
                handler.removeCallbacks(hideTask);
                break;
            // State 4 only requests a redraw and is stored like the others.
            case 4:
                view.invalidate();
                break;
        }
        this.state = state;
    }
}
