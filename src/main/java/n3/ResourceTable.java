/*
 * Waits for a view animation to finish, then posts an ActionTask of kind 6, carrying this
 * listener, to the view. Posting makes the task run later on the UI thread rather than inside the
 * animator callback.
 */
package n3;

import android.view.View;

import androidx.core.view.ViewPropertyAnimatorListener;

import app.task.ActionTask;

/**
 * Listens to the bottom toolbar's slide-in (kind 11, owner the toolbar): once it ends, ActionTask
 * kind 6 is posted, which pads the content by the toolbar's height after layout.
 */
public final class ResourceTable implements ViewPropertyAnimatorListener {
    public final int kind;
    public final Object owner;

    public ResourceTable(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(View view) {
    }

    @Override
    public void onAnimationEnd(View view) {
        // A cancelled animation reaches only onAnimationCancel, so it posts nothing.
        view.post(new ActionTask(6, this));
    }

    @Override
    public void onAnimationCancel(View view) {
    }
}
