/*
 * Indeterminate spinner drawn as a single stroked arc. Two endless animators run on this drawable:
 * one on the property named "angle", linear toward 360 over 2 seconds, and one on "arc",
 * decelerating toward 300 over 600 ms. An ArcAnimatorListener toggles flipped and advances
 * baseAngle each time the arc animator repeats. draw combines rotation, baseAngle, sweepAngle and
 * flipped into the arc it paints. start and stop begin or cancel both animators together, guarded
 * by running.
 */
package app.ui.progress;

import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import app.property.FloatProperty;

public final class ArcSpinnerDrawable extends Drawable implements Animatable {
    public static final LinearInterpolator LINEAR_INTERPOLATOR = new LinearInterpolator();
    public static final DecelerateInterpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();

    public final RectF arcBounds = new RectF();

    public final float strokeWidth;
    public final Paint paint;
    public final ObjectAnimator rotationAnimator;
    public final ObjectAnimator sweepAnimator;

    public boolean flipped;
    public float rotation;
    public float baseAngle;
    public float sweepAngle;
    public boolean running;

    public ArcSpinnerDrawable(final int color, final float strokeWidth) {
        FloatProperty ANGLE = new FloatProperty(Float.class, "angle", 7);
        FloatProperty ARC = new FloatProperty(Float.class, "arc", 8);

        this.strokeWidth = strokeWidth;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);

        rotationAnimator = ObjectAnimator.ofFloat(this, ANGLE, 360f);
        rotationAnimator.setInterpolator(LINEAR_INTERPOLATOR);
        rotationAnimator.setDuration(2000L);
        rotationAnimator.setRepeatMode(ObjectAnimator.RESTART);
        rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);

        sweepAnimator = ObjectAnimator.ofFloat(this, ARC, 300f);
        sweepAnimator.setInterpolator(DECELERATE_INTERPOLATOR);
        sweepAnimator.setDuration(600L);
        sweepAnimator.setRepeatMode(ObjectAnimator.RESTART);
        sweepAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        /*
         * This listener is used to flip the direction of the arc drawing each cycle.
         */
        sweepAnimator.addListener(new ArcAnimatorListener(0, this));
    }

    @Override
    public final void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        // Each edge is inset by half the stroke plus half a pixel so the stroke is not clipped at
        // the bounds; bounds 0..100 with stroke 10 give 5.5..94.5.
        arcBounds.left = bounds.left + strokeWidth / 2f + 0.5f;
        arcBounds.right = bounds.right - strokeWidth / 2f - 0.5f;
        arcBounds.top = bounds.top + strokeWidth / 2f + 0.5f;
        arcBounds.bottom = bounds.bottom - strokeWidth / 2f - 0.5f;
    }

    @Override
    public final void draw(Canvas canvas) {
        // Unflipped, the arc begins where the sweep ends and covers the rest of the circle minus
        // 30 degrees; flipped, it covers the sweep plus 30. Example: rotation 90, baseAngle 0 and
        // sweep 100 draw from 190 over 230 unflipped, and from 90 over 130 flipped. With the sweep
        // in 0..300, the arc stays between 30 and 330 degrees.
        float startAngle = rotation - baseAngle;
        float arcSweep = sweepAngle;
        if (!flipped) {
            startAngle += arcSweep;
            arcSweep = 360f - arcSweep - 30f;
        } else {
            arcSweep += 30f;
        }
        canvas.drawArc(arcBounds, startAngle, arcSweep, false, paint);
    }

    @Override
    public final void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }

    @Override
    public final void start() {
        // The running flag stops a second start from restarting animators already in progress, and
        // stops stop from cancelling twice.
        if (running) {
            return;
        }

        running = true;
        rotationAnimator.start();
        sweepAnimator.start();
        invalidateSelf();
    }

    @Override
    public final void stop() {
        if (!running) {
            return;
        }

        running = false;
        rotationAnimator.cancel();
        sweepAnimator.cancel();
        invalidateSelf();
    }

    @Override
    public final boolean isRunning() {
        return running;
    }
}
