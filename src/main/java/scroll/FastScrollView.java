/*
 * Paints a FastScroller's track and thumb along the right edge of this view and keeps their
 * geometry in step with size changes. The scroller supplies the drawables, state, thumb position
 * and fade alpha. The shared MyRecyclerScroller.counter offset shifts the drawing down to line up
 * with the list.
 */
package scroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.dratenex.common.widget.MyRecyclerScroller;

public final class FastScrollView extends View {

        /**
         * While this is null, both overrides do nothing beyond the superclass.
         */
        public FastScroller mScroller;

        public FastScrollView(Context context) {
            super(context);
        }

	@Override
	public final void onDraw(Canvas canvas) {
		FastScroller fs = this.mScroller;
		if (null != fs) {
                    final int thumbHeight = fs.thumbHeight;
                    final int thumbWidth = fs.thumbWidth;
                    final View parent = fs.recyclerView;
                    final Drawable track = fs.track;
                    final Drawable thumb = fs.thumb;
                    final View view = fs.view;

                    if (fs.state == 0) {
                        return;
                    }

                    // Adds the list's own scroll to the window-space gap between this view and the
                    // list, so the track starts at the list's top.
                    final int parentTop = parent.getScrollY() + MyRecyclerScroller.counter;
                    final int viewWidth = view.getWidth();
                    int alpha = -1;

                    // During a fade both drawables slide right as alpha falls: with width 1000,
                    // thumb width 40 and alpha 100, the thumb's left edge is 1000 - 20 = 980.
                    if (fs.state == 4) {
                        alpha = fs.fadeRunnable.computeAlpha();
                        // Opacity changes only in the second half of the fade, and doubling alpha
                        // makes it reach 0 together with the slide.
                        if (alpha < 100) {
                            thumb.setAlpha(alpha * 2);
                            track.setAlpha(alpha * 2);
                        }

                        thumb.setBounds(viewWidth - thumbWidth * alpha / 200, 0, viewWidth, thumbHeight);
                        track.setBounds(viewWidth - fs.trackWidth * alpha / 200, 0, viewWidth, view.getHeight() - MyRecyclerScroller.counter);
                    }

                    // Each translate is undone right after drawing so that the thumb offset does
                    // not stack on the track offset.
                    canvas.translate(0, parentTop);
                    track.draw(canvas);
                    canvas.translate(0, -parentTop);

                    final int top = fs.position + parentTop;
                    canvas.translate(0, top);
                    thumb.draw(canvas);
                    canvas.translate(0, -top);

                    // Alpha stays -1 outside a fade, so a visible or dragged thumb keeps
                    // invalidating and redraws every frame. Only a finished fade hides the
                    // scroller.
                    if (alpha == 0) {
                        fs.setState(0);
                    }
                    else {
                        parent.invalidate(viewWidth - thumbWidth, top, viewWidth, thumbHeight + top);
                        view.invalidate();
                    }
		}
	}

	@Override
	public final void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
                final FastScroller fs = this.mScroller;

                if (null != fs) {
                    final int thumbHeight = fs.thumbHeight ;
                    final int dh = oldh - thumbHeight;

                    // Rescales the thumb to the new travel range: with a thumb height of 100,
                    // shrinking from 1000 to 550 moves 450 to 450 * 450 / 900 = 225. A zero old
                    // range is skipped.
                    if (dh != 0) {
                        fs.position = (int) ((double) fs.position * (h - thumbHeight) / dh);
                    }

                    final Drawable thumb = fs.thumb;
                    if (thumb != null) {
                        thumb.setBounds(w - fs.thumbWidth, 0, w, thumbHeight);
                    }

                    final Drawable track = fs.track;
                    if (track != null) {
                        track.setBounds(w - fs.trackWidth, 0, w, h - MyRecyclerScroller.counter);
                    }
                }
	}
}
