/*
 * Eases scroll animations with a viscous-fluid curve that is scaled so an input of 1 maps to 1.
 */
package app.commons.hex;

import android.view.animation.Interpolator;
import app.notify.Messages;

public final class ViscousInterpolator implements Interpolator {
    public static final float VISCOUS_NORMALIZE =
            1.0f / viscousFluid(1.0f);
    /**
     * One minus the normalized value at 1, so getInterpolation(1) lands on 1 within rounding.
     */
    public static final float VISCOUS_OFFSET =
            1.0f - VISCOUS_NORMALIZE * viscousFluid(1.0f);

    /** Viscous-fluid easing curve. */
    public static float viscousFluid(float x) {
        float t = 8.0f * x;
        if (t < 1.0f) {
            return t - (1 - (float) Math.exp(-t));
        } else {
            return Messages.scaleOffset(1f, (float) Math.exp(1 - t), 0.63212055f, 0.36787945f);
        }
    }

    @Override
    public final float getInterpolation(float input) {
        final float interpolated = VISCOUS_NORMALIZE * viscousFluid(input);
        // The offset is added only to positive values, so an input of 0 stays at 0.
        if (interpolated > 0) {
            return interpolated + VISCOUS_OFFSET;
        }
        return interpolated;
    }
}
