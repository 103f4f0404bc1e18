package app.commons.hex;

import android.content.Context;
import android.view.ViewConfiguration;

/**
 * State of a two-dimensional scroll or fling animation.
 */
public final class FlingScroller {
    /**
     * Tables are filled once in the static block and shared by all instances.
     */
    public static final float DECELERATION_RATIO;
    public static final float[] SPLINE_POSITION;
    public static final float[] SPLINE_TIME;

    /** The mode in which this scroller is computing the trajectory. */
    public int mode;

    /** {@code true} if the animation has finished. */
    public boolean finished;

    /** Do I have to care about the Y/X flywheel effect? */
    public final boolean flywheel;

    /** The starting X and Y positions of the animation. */
    public long startX;
    public long startY;

    /** The current X and Y positions of the animation. */
    public long currX;
    public long currY;

    /** The end X and Y positions of the animation. */
    public long finalX;
    public long finalY;

    /** The maximum X and Y positions of the animation. */
    public long maxX;
    public long maxY;

    /** The current velocity for X and Y. */
    public float velocity;
    public float currVelocityX;

    public long pendingDuration;

    /** The time which the animation started. */
    public long startTime;

    /** The total time of the animation, in milliseconds. */
    public int duration;

    /** The amount of friction applied to flings. */
    public final float friction;

    /** The deceleration, derived from the scroll friction. */
    public final float decelerationCoeff;

    /** Physical coefficient based on a fixed friction of 0.84. */
    public final float physicalCoeff;

    /** The interpolator used in mode 0. */
    public final ViscousInterpolator interpolator = new ViscousInterpolator();

    /** Constructor
     * @param context the current Android context. Cannot be {@code null}.
     */
    public FlingScroller(Context context) {
        this.flywheel = context.getApplicationInfo().targetSdkVersion
                >= android.os.Build.VERSION_CODES.HONEYCOMB;
        this.friction = ViewConfiguration.getScrollFriction();
        finished = true;

        // Pixels per inch from density, with 160 dpi as density 1.
        float ppi = context.getResources().getDisplayMetrics().density * 160.0f;
        // 386.0878 converts g to inches per second squared; the deceleration then scales with the
        // platform scroll friction.
        decelerationCoeff = ppi * 386.0878f * ViewConfiguration.getScrollFriction();
        physicalCoeff = ppi * 386.0878f * 0.84f;
    }

    // Precompute the spline position and time tables by bisection.
    static {
        SPLINE_POSITION = new float[101];
        SPLINE_TIME = new float[101];

        // xMin and yMin are not reset per i; this works because alpha and the curves increase, so
        // each root lies at or after the previous one.
        float xMin = 0.0f;
        float yMin = 0.0f;
        for (int i = 0; i < 100; i++) {
            float alpha = (float)i / 100;

            float xMax = 1.0f;
            float x, tx, coef;
            while (true) {
                x = xMin + (xMax - xMin) / 2.0f;
                coef = 3.0f * x * (1.0f - x);
                tx = coef * ((1.0f - x) * 0.175f + x * 0.35000002f) + x * x * x;
                // Bisection stops when the curve is within 1e-5 of alpha.
                if (Math.abs(tx - alpha) < 1e-05) break;
                if (tx > alpha) {
                    xMax = x;
                } else {
                    xMin = x;
                }
            }
            SPLINE_POSITION[i] = coef * ((1.0f - x) * 0.5f + x) + x * x * x;

            float yMax = 1.0f;
            float dy;
            while (true) {
                dy = yMin + (yMax - yMin) / 2.0f;
                coef = 3.0f * dy * (1.0f - dy);
                tx = coef * ((1.0f - dy) * 0.5f + dy) + dy * dy * dy;

                if (Math.abs(tx - alpha) < 1e-05) break;
                if (tx > alpha) {
                    yMax = dy;
                } else {
                    yMin = dy;
                }
            }
            SPLINE_TIME[i] = coef * ((1.0f - dy) * 0.175f + dy * 0.35000002f) + dy * dy * dy;
        }
        SPLINE_POSITION[100] = SPLINE_TIME[100] = 1.0f;

        // Value is ln(0.78)/ln(0.9), about 2.358.
        DECELERATION_RATIO = (float) (Math.log(0.78) / Math.log(0.9));
    }
}
