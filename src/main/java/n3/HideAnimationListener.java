/*
 * Drives a SnackBarBehavior's hidden flag from a view animator's callbacks. Start sets the flag,
 * and end and cancel clear it. Every callback switches on kind, and any kind other than 13 throws
 * UnsupportedOperationException, so a kind 13 listener must have a SnackBarBehavior as its owner
 * or the cast fails.
 */
package n3;

import android.view.View;

import androidx.core.view.ViewPropertyAnimatorListener;

import com.dratenex.common.view.behaviors.SnackBarBehavior;

/**
 * View animation listener chosen by kind. Kind 13 follows a SnackBarBehavior's scale-down: the
 * behavior counts as hidden while it runs, and the view is gone once it has ended.
 */
public final class HideAnimationListener implements ViewPropertyAnimatorListener {
    public final int kind;
    public final Object owner;

    public HideAnimationListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(View view) {
        switch (this.kind) {
            case 13:
                ((SnackBarBehavior) this.owner).hidden = true;
                return;
            default:
                throw new UnsupportedOperationException("HideAnimationListener kind " + kind);
        }
    }

    @Override
    public void onAnimationEnd(View view) {
        switch (this.kind) {
            case 13:
                ((SnackBarBehavior) this.owner).hidden = false;
                // Only an animation that ran to completion removes the view from layout; a
                // cancelled one clears the flag but leaves visibility as it was.
                view.setVisibility(View.GONE);
                return;
            default:
                throw new UnsupportedOperationException("HideAnimationListener kind " + kind);
        }
    }

    @Override
    public void onAnimationCancel(View view) {
        switch (this.kind) {
            case 13:
                ((SnackBarBehavior) this.owner).hidden = false;
                return;
            default:
                throw new UnsupportedOperationException("HideAnimationListener kind " + kind);
        }
    }
}
