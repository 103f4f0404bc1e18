/*
 * Sets a GradientDrawable's bounds on every frame of an int animator; ButtonMorphAnimator supplies
 * the start and end widths, the corner offset and the button whose height bounds the drawable.
 */
package app.anim;

import android.animation.ValueAnimator;
import android.graphics.drawable.GradientDrawable;

import app.ui.progress.ButtonMorphAnimator;

/**
 * Animator update listener chosen by kind. Kind 1 follows a button morph's width animation:
 * the background keeps centred while its width goes from startValue to endValue, and its inset
 * (cornerOffset) grows when the button shrinks and goes away when it widens again.
 */
public final class ButtonColorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final Object owner;
    public final Object target;

    public ButtonColorUpdateListener(int kind, Object owner, Object target) {
        this.kind = kind;
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        switch (this.kind) {
            case 1: {
                ButtonMorphAnimator morph = (ButtonMorphAnimator) this.owner;
                GradientDrawable background = (GradientDrawable) this.target;
                // The animator must produce Integer values, as one built with ofInt does;
                // otherwise the cast throws.
                int value = (Integer) animation.getAnimatedValue();
                int left;
                int right;
                int inset;
                // Shrinking from startValue 200 to endValue 100 at value 150, fraction 0.5 and
                // cornerOffset 10: left 25, right 175, inset 5, giving bounds 30, 5, 170 and
                // height minus 5.
                if (morph.startValue > morph.endValue) {
                    left = (morph.startValue - value) / 2;
                    right = morph.startValue - left;
                    inset = (int) (morph.cornerOffset * animation.getAnimatedFraction());
                } else {
                    // Widening from 100 to 200 at value 150 gives the same left 25 and right 175,
                    // but inset is 10 minus 5 here and falls to 0 as the fraction reaches 1.
                    left = (morph.endValue - value) / 2;
                    right = morph.endValue - left;
                    inset = (int) (morph.cornerOffset - morph.cornerOffset * animation.getAnimatedFraction());
                }
                background.setBounds(left + inset, inset, right - inset, morph.button.getHeight() - inset);
                return;
            }
            default:
                // Other kinds have no behaviour and fail loudly instead of doing nothing.
                throw new UnsupportedOperationException("ButtonColorUpdateListener kind " + kind);
        }
    }
}
