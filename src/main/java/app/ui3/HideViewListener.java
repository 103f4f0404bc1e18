/*
 * Animator listener whose only effect is to set the animated view GONE when the animation ends.
 * Start and cancel do nothing, so a cancelled animation leaves the view visible.
 */
package app.ui3;

import android.view.View;

import androidx.core.view.ViewPropertyAnimatorListener;

public final class HideViewListener implements ViewPropertyAnimatorListener {
    @Override
    public final void onAnimationStart(View view) {
    }

    @Override
    public final void onAnimationEnd(View view) {
        // GONE rather than INVISIBLE, so the view stops taking layout space too.
        view.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationCancel(View view) {
    }
}
