/*
 * Tracks whether a fade animation on an ActionBarContextView was cancelled, so the end step, which
 * clears field k and passes finalVisibility to the view's static b, runs only when the run was not
 * cancelled.
 */
package aterm.terminal;

import android.view.View;

import androidx.appcompat.widget.ActionBarContextView;

import anim.AnimatorListener;

public final class ActionBarFadeListener implements AnimatorListener {
    public boolean cancelled;
    public int finalVisibility;
    public Object actionBarView;

    @Override
    public void onAnimationCancel() {
        cancelled = true;
    }

    @Override
    public void onAnimationEnd(View view) {
        if (!cancelled) {
            ActionBarContextView v = (ActionBarContextView) actionBarView;
            v.k = null;
            ActionBarContextView.b(v, finalVisibility);
        }
    }

    @Override
    public void onAnimationStart() {
        ActionBarContextView.a((ActionBarContextView) actionBarView);
        // Reset on each start so a cancel from an earlier run does not block this run's end step.
        cancelled = false;
    }
}
