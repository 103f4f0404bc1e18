/*
 * A RecyclerView that, when styleable attribute 0 is true, builds a FastScrollBar from the
 * drawables at indexes 1 and 2 and paints its track and thumb over the list. onDrawForeground
 * reads the bar's state, sizes, drawables and thumbOffset on every frame, fades and narrows both
 * drawables in state 4, and drops the bar to state 0 once the fade reaches zero. onSizeChanged
 * rescales the thumb position and re-anchors both drawables to the right edge. scrollbar stays
 * null when attrs is null or the attribute is off, and each method checks for that.
 */
package mao.fastscroll;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import scrollbar.FastScrollBar;
import zb.FastScrollStyleable;

public class FastScrollRecyclerView extends RecyclerView {
    public FastScrollBar scrollbar;

    public FastScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(
                    attrs, FastScrollStyleable.ATTRS, 0, 0);
            try {
                // The drawable at index 1 must be a StateListDrawable or the cast throws;
                // recycling sits in finally so the TypedArray is returned even then.
                if (a.getBoolean(0, false)) {
                    scrollbar = new FastScrollBar(this, (StateListDrawable) a.getDrawable(1), a.getDrawable(2));
                }
            } finally {
                a.recycle();
            }
        }
    }

    @Override
    public final void onDrawForeground(Canvas canvas) {
        super.onDrawForeground(canvas);
        if (scrollbar != null) {
            int thumbHeight = scrollbar.thumbHeight;
            int thumbWidth = scrollbar.thumbWidth;
            Drawable track = scrollbar.trackDrawable;
            Drawable thumb = scrollbar.thumbDrawable;
            View view = scrollbar.view;

            if (scrollbar.state != 0) {
                int scrollY = view.getScrollY();
                int viewWidth = view.getWidth();
                int scrollX = view.getScrollX();

                int alpha = -1;

                // alpha is a percentage from the fade runnable. Example: alpha 40 with thumbWidth
                // 20 sets drawable alpha 80 and left edge viewWidth - 20*40/100/2 = viewWidth - 4.
                if (scrollbar.state == 4) {
                    alpha = scrollbar.fadeRunnable.computeAlpha();

                    if (alpha < 100) {
                        thumb.setAlpha((int) (alpha * 2));
                        track.setAlpha((int) (alpha * 2));
                    }

                    thumb.setBounds(viewWidth - (thumbWidth * alpha / 100 / 2), 0, viewWidth, thumbHeight);
                    track.setBounds(viewWidth - (scrollbar.trackWidth * alpha / 100 / 2), 0, viewWidth, view.getHeight());
                }

                // Translating by the scroll position keeps the track fixed on screen while the
                // content scrolls.
                canvas.translate(scrollX, scrollY);
                track.draw(canvas);
                canvas.translate(-scrollX, -scrollY);

                int withOffset = scrollY + scrollbar.thumbOffset;
                canvas.translate(scrollX, withOffset);
                thumb.draw(canvas);
                canvas.translate(-scrollX, -withOffset);

                // Outside state 4, alpha stays -1, so the thumb area is invalidated again on every
                // frame until the state changes.
                if (alpha == 0) {
                    scrollbar.setState(0);
                } else {
                    view.invalidate(
                            viewWidth - thumbWidth, withOffset, viewWidth, withOffset + thumbHeight
                    );
                }
            }
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (scrollbar != null) {
            // Example: old height 1000, thumb 100, offset 450 and new height 550 give 450 * 450 /
            // 900 = 225; the check skips the division when the old travel is zero.
            int oldScroll = oldh - scrollbar.thumbHeight;
            if (oldScroll != 0) {
                // adjust the thumb position based on the view size change
                scrollbar.thumbOffset = (int) ((double) scrollbar.thumbOffset * (h - scrollbar.thumbHeight)
                        / oldScroll);
            }

            Drawable thumb = scrollbar.thumbDrawable;
            Drawable track = scrollbar.trackDrawable;
            if (thumb != null) {
                thumb.setBounds(w - scrollbar.thumbWidth, 0, w, scrollbar.thumbHeight);
            }
            if (track != null) {
                track.setBounds(w - scrollbar.trackWidth, 0, w, h);
            }
        }
    }
}
