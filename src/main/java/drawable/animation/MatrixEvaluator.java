/*
 * Interpolates between two 3x3 matrices for an animator, entry by entry, and hands each fraction
 * to the owning ShowHideController as imageScale.
 */
package drawable.animation;

import android.animation.TypeEvaluator;
import android.graphics.Matrix;

import app.notify.Messages;

public final class MatrixEvaluator implements TypeEvaluator {
   public final ShowHideController owner;
   public final float[] startValues;
   public final float[] endValues;
   public final Matrix tempMatrix;

   public MatrixEvaluator(ShowHideController owner) {
        this.owner = owner;
        this.startValues = new float[9];
        this.endValues = new float[9];
        this.tempMatrix = new Matrix();
    }

    @Override
    public final Object evaluate(float fraction, Object startValue, Object endValue) {
        Matrix matrix = (Matrix)startValue;
        Matrix matrix2 = (Matrix)endValue;
        owner.imageScale = fraction;

        float[] values_start = this.startValues;
        matrix.getValues(values_start);
        float[] values_end = this.endValues;
        matrix2.getValues(values_end);
        for (int i = 0; i < 9; i++) {
            float end = values_end[i];
            float start = values_start[i];
            // Each entry from Messages.scaleOffset overwrites endValues in place, and that array
            // is refilled from matrix2 on every call.
            values_end[i] = Messages.scaleOffset(end, start, fraction, start);
        }

        Matrix matrix3 = this.tempMatrix;
        matrix3.setValues(values_end);
        // The same Matrix object is returned each time and overwritten by the next call, so a
        // caller keeping a value must copy it.
        return matrix3;
    }
}
