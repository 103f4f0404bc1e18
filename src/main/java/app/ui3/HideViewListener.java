package app.ui3;

import android.view.View;

import compat.ViewAnimListener;

/**
 * Animation listener that hides the view with GONE when the animation ends and ignores start and
 * cancel.
 */
public final class HideViewListener implements ViewAnimListener {
    @Override
    public final void onStart() {
    }

    @Override
    public final void onEnd(View view) {
        view.setVisibility(View.GONE);
    }

    @Override
    public final void onCancel() {
    }
}
