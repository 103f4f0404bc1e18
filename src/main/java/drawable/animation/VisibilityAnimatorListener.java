/*
 * An animator listener that tracks cancellation in one flag. By kind, it ends a hide for a
 * ShowHideController (0), settles a ScrollbarController's animation (1), or shows or hides a plain
 * View (2). For kinds 0 and 1 onAnimationCancel sets the flag so onAnimationEnd can skip its
 * normal outcome. For kind 2 the flag is fixed by the constructor and picks between showing at
 * start and hiding at end.
 */
package drawable.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import scroll.ScrollbarController;

public final class VisibilityAnimatorListener extends AnimatorListenerAdapter {
    public final Object target;
    public boolean cancelled;
    public final int kind;

    public VisibilityAnimatorListener(ShowHideController listener) {
        this.kind = 0;
        this.target = listener;
    }

    public VisibilityAnimatorListener(ScrollbarController element) {
        this.kind = 1;
        this.target = element;
        this.cancelled = false;
    }

    public VisibilityAnimatorListener(View view, boolean cancelled) {
        this.kind = 2;
        this.cancelled = cancelled;
        this.target = view;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        switch (this.kind) {
            case 0:
                this.cancelled = true;
                break;
            case 1:
                this.cancelled = true;
                break;
            default:
                super.onAnimationCancel(animator);
                break;
        }
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (this.kind) {
            case 0:
                ShowHideController controller = (ShowHideController) this.target;
                controller.animState = 0;
                controller.currentAnimator = null;
                // A cancelled run leaves the view as it is; only a completed one makes it
                // invisible (4).
                if (!this.cancelled) {
                    controller.view.setInternalVisibility(4, false);
                    break;
                }
                break;
            case 1:
                ScrollbarController scroller = (ScrollbarController) this.target;
                if (this.cancelled) {
                    // A cancelled run only clears the flag for the next run and changes no
                    // scrollbar state.
                    this.cancelled = false;
                    break;
                } else if (((Float) scroller.animator.getAnimatedValue()).floatValue() == 0.0f) {
                    scroller.animationState = 0;
                    scroller.setState(0);
                    break;
                } else {
                    scroller.animationState = 2;
                    scroller.view.invalidate();
                    break;
                }
            default:
                // Kind 2 built with false hides the view (4) when the animation ends.
                if (!this.cancelled) {
                    ((View) this.target).setVisibility(4);
                    break;
                }
                break;
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        switch (this.kind) {
            case 0:
                ShowHideController controller = (ShowHideController) this.target;
                controller.view.setInternalVisibility(0, false);
                controller.animState = 1;
                controller.currentAnimator = animation;
                // Cleared at start so a cancel from an earlier run cannot suppress this run's
                // hide.
                this.cancelled = false;
                break;
            case 2:
                // Kind 2 built with true makes the view visible when the animation starts.
                if (this.cancelled) {
                    ((View) this.target).setVisibility(0);
                    break;
                }
                break;
            default:
                super.onAnimationStart(animation);
                break;
        }
    }
}
