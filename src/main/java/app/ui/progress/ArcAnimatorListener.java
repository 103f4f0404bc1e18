/*
 * Animator listener shared by two kinds of owner, with the int given at construction choosing
 * which one it serves. With type 0 the owner is an ArcSpinnerDrawable: each repeat of its sweep
 * animation toggles flipped and, on every second toggle, advances baseAngle. Any other type treats
 * the owner as a ButtonMorphAnimator and, when its animation ends, calls onMorphEnd on its state
 * if one is set. Start and cancel events do nothing for either type.
 */
package app.ui.progress;

import android.animation.Animator;

public final class ArcAnimatorListener implements Animator.AnimatorListener {

    /**
     * Picks the branch in each callback and so the class the owner is cast to; a mismatched pair
     * throws ClassCastException.
     */
    public final int type;
    public final Object owner;

    public ArcAnimatorListener(int onStartBehavior, Object ownerRef) {
        this.type = onStartBehavior;
        this.owner = ownerRef;
    }

    private final void onStartBehavior(Animator animation) {
    }

    private final void onEndBehavior(Animator animation) {
    }

    private final void onCancelBehavior(Animator animation) {
    }

    private final void onRepeatBehavior(Animator animation) {
    }

    private final void onEndTimerBehavior(Animator animation) {
    }

    private final void onStepBehavior(Animator animation) {
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        switch (this.type) {
            default:
                return;
        }
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (this.type) {
            case 0:
                return;

            default:
                ButtonMorphAnimator animator2 = (ButtonMorphAnimator) this.owner;
                Encoding callback = animator2.state;
                if (callback != null) {
                    callback.onMorphEnd();
                }

                return;
        }
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
        switch (this.type) {
            case 0:
                ArcSpinnerDrawable drawable = (ArcSpinnerDrawable) this.owner;
                drawable.flipped = !drawable.flipped;
                // Advance the base angle by 60 degrees on every second flip
                if (!drawable.flipped) return;
                // Example: a baseAngle of 330 becomes 390, which the modulo brings back to 30.
                drawable.baseAngle += 60;
                drawable.baseAngle %= 360f;
                return;

            default:
                return;
        }
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        switch (this.type) {
            default:
                return;
        }
    }
}
