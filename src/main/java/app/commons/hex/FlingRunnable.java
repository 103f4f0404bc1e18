/*
 * Drives a fling animation frame by frame: each run advances the shared FlingScroller from the
 * elapsed animation time, clamps the result to the view's scrollable area, applies it and posts
 * itself again. State 3 marks an active fling, and any other value makes run return at once. stop
 * resets the state, cancels pending posts and drops the view; it is called when the animation ends
 * or the position stops changing.
 */
package app.commons.hex;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import app.notify.Messages;

/**
 * Flingable scroll.
 */
public final class FlingRunnable implements Runnable {
    public final FlingScroller scroller;
    public int state = -1;
    public HexView view = null;
    public long lastY;
    public long lastX;

    public FlingRunnable(Context context) {
        scroller = new FlingScroller(context);
    }

    public final void stop() {
        state = -1;
        View v = view;
        if (v != null) {
            v.removeCallbacks(this);
            view = null;
        }
    }

    @Override
    public final void run() {
        if (state != 3) {
            return;
        }
        HexView v = view;
        FlingScroller s = scroller;
        boolean more;
        if (s.finished) {
            more = false;
        } else {
            // Time elapsed since the scroller started; once it reaches duration, the position
            // snaps to the final point.
            int currentTime = (int) (AnimationUtils.currentAnimationTimeMillis() - s.startTime);
            int i = s.duration;
            if (currentTime < i) {
                float t0, d0;
                float velocity = 0.0f;
                switch (s.mode) {
                    case 0:
                        float x = s.interpolator.getInterpolation((float) currentTime / i);
                        s.currX = s.startX + Math.round(x * (s.finalX - s.startX));
                        s.currY = s.startY + Math.round(x * (s.finalY - s.startY));
                        break;
                    case 1:
                        float q = (float) currentTime / i;
                        // The spline table holds 101 samples, so the fraction picks a segment and
                        // interpolates inside it: q = 0.505 gives index 50, between
                        // SPLINE_POSITION[50] and [51], with velocity as that segment's slope.
                        int index = (int) (100.0f * q);
                        float t;
                        if (index < 100) {
                            t0 = index / 100.0f;
                            float t1 = (index + 1) / 100.0f;
                            d0 = FlingScroller.SPLINE_POSITION[index];
                            float d1 = FlingScroller.SPLINE_POSITION[index + 1];
                            velocity = (d1 - d0) / (t1 - t0);
                            t = Messages.scaleOffset(q, t0, velocity, d0);
                        } else {
                            t = 1.0f;
                        }
                        s.currVelocityX = velocity * s.pendingDuration / i * 1000.0f;
                        s.currX = s.startX + Math.round(t * (s.finalX - s.startX));
                        // Unlike mode 0, the spline path is clamped to 0..max on each axis, and
                        // reaching the final point ends the animation early.
                        s.currX = Math.min(s.currX, s.maxX);
                        s.currX = Math.max(s.currX, 0);
                        s.currY = s.startY + Math.round(t * (s.finalY - s.startY));
                        s.currY = Math.min(s.currY, s.maxY);
                        s.currY = Math.max(s.currY, 0);
                        if (s.currX == s.finalX && s.currY == s.finalY) {
                            s.finished = true;
                        }
                        break;
                }
            } else {
                s.currX = s.finalX;
                s.currY = s.finalY;
                s.finished = true;
            }
            // Stays true even on the step that finishes, so the final position is still applied;
            // the next run then sees finished and stops.
            more = true;
        }
        long currX = s.currX;
        long currY = s.currY;
        HexLayout layout = v.getLayout();
        int totalPaddingLeft = v.getTotalPaddingLeft();
        int paddings = totalPaddingLeft + v.getTotalPaddingRight();
        int visibleW = v.getWidth() - paddings;
        long maxRight = v.getMaxScrollRight();
        // Min is applied before max, so content narrower than the viewport pins the position at 0
        // instead of letting it go negative.
        currX = Math.min(currX, maxRight - visibleW);
        currX = Math.max(0, currX);
        int totalPaddingTop = v.getTotalPaddingTop();
        int paddings1 = totalPaddingTop + v.getTotalPaddingBottom();
        int visibleH = v.getHeight() - paddings1;
        long maxY = layout.getContentHeight();
        currY = Math.min(currY, maxY - visibleH);
        currY = Math.max(0, currY);
        v.setScrollPosition(0, currY);
        int dx = (int) (lastX - currX);
        int dy = (int) (lastY - currY);
        // No movement since the last frame, for example when the content is pressed against an
        // edge, also ends the fling.
        if (!more || (dy == 0 && dx == 0)) {
            stop();
        } else {
            v.invalidate();
            lastX = currX;
            lastY = currY;
            v.post(this);
        }
    }
}
