/*
 * Morphs a CircularProgressButton's background between two looks. Over one shared duration it
 * animates, side by side, an int from startValue to endValue, the background fill colour, the
 * shape's stroke colour and the corner radius. The start and end fields must be set before
 * startMorphAnimation, which reads them once to build the animators. When the set ends, an
 * ArcAnimatorListener of type 1 calls onMorphEnd on state if state is not null.
 */
package app.ui.progress;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.drawable.GradientDrawable;

import com.dd.CircularProgressButton;
import com.google.android.material.datepicker.TwoIntsAndObject;

import app.anim.ButtonColorUpdateListener;

public final class ButtonMorphAnimator {
    public final CircularProgressButton button;
    public final TwoIntsAndObject shape;

    public int startColor;
    public int endColor;
    public int startStrokeColor;
    public int endStrokeColor;
    public float startCornerRadius;
    public float endCornerRadius;
    public int startValue;
    public int endValue;
    public int duration;
    public float cornerOffset;

    public Encoding state;

    public ButtonMorphAnimator(CircularProgressButton button, TwoIntsAndObject shape) {
        this.button = button;
        this.shape = shape;
    }

    /**
     * Start the morphing animation, with the initial values
     */
    public final void startMorphAnimation() {

        ValueAnimator cornerAnimation = ValueAnimator.ofInt(startValue, endValue);
        GradientDrawable background = (GradientDrawable) shape.h;

        cornerAnimation.addUpdateListener(new ButtonColorUpdateListener(1, this, background));

        ObjectAnimator bgColorAnimation = ObjectAnimator.ofInt(background, "color", startColor, endColor);
        // ArgbEvaluator blends each colour channel on its own; plain int interpolation would step
        // through unrelated colours.
        bgColorAnimation.setEvaluator(new ArgbEvaluator());

        // The stroke colour is animated by property name, so the shape object must offer
        // setStrokeColor(int).
        ObjectAnimator bgStrokeAnimation = ObjectAnimator.ofInt(shape, "strokeColor", startStrokeColor, endStrokeColor);
        bgStrokeAnimation.setEvaluator(new ArgbEvaluator());

        ObjectAnimator bgRadiusAnimation = ObjectAnimator.ofFloat(background, "cornerRadius", startCornerRadius, endCornerRadius);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(duration);
        animatorSet.playTogether(cornerAnimation, bgColorAnimation, bgStrokeAnimation, bgRadiusAnimation);

        animatorSet.addListener(new ArcAnimatorListener(1, this));

        animatorSet.start();
    }
}
