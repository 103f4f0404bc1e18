/*
 * Drawable wrapper that forwards drawing, alpha, color filter and tint to drawable and reports its
 * opacity. callback relays the wrapped drawable's invalidate and schedule requests to the host of
 * this wrapper. animationCallbacks starts empty.
 */
package vector;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * Animated vector icon: draws the wrapped drawable and keeps the animation callbacks that run when
 * its animation starts and ends.
 */
public class AnimatedVector extends Drawable {
    public Drawable drawable;
    public final int kind;
    public final ArrayList animationCallbacks = new ArrayList();
    /**
     * When set as the wrapped drawable's callback, this routes its invalidations and scheduled
     * frames through the wrapper's own callback to whatever view hosts it.
     */
    public final Drawable.Callback callback = new Drawable.Callback() {
        @Override
        public void invalidateDrawable(Drawable who) {
            invalidateSelf();
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {
            scheduleSelf(what, when);
        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {
            unscheduleSelf(what);
        }
    };

    public AnimatedVector(Drawable drawable, int kind) {
        this.drawable = drawable;
        this.kind = kind;
    }

    @Override
    public void draw(Canvas canvas) {
        // Every forwarding method checks for null, so drawable may be cleared, and the wrapper
        // then draws nothing.
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        if (drawable != null) {
            drawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (drawable != null) {
            drawable.setColorFilter(colorFilter);
        }
    }

    @Override
    public void setTintList(android.content.res.ColorStateList tint) {
        if (drawable != null) {
            drawable.setTintList(tint);
        }
    }

    @Override
    public int getOpacity() {
        // With no wrapped drawable the wrapper reports TRANSPARENT, which matches drawing nothing.
        return drawable != null ? drawable.getOpacity() : PixelFormat.TRANSPARENT;
    }
}
