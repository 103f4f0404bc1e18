/*
 * Two-stage runnable. With kind 0 it blocks its own thread, polling every 5 ms until
 * menu.hiddenTranslation becomes nonzero, then posts a kind 1 copy to the view. With kind 1 it
 * animates the view to that translation. Because the loop blocks, hiddenTranslation must be set by
 * another thread.
 */
package app.ui3;

import android.view.View;

import com.google.android.material.animation.AnimationUtils;
import com.dratenex.common.view.MyFloatingActionsMenu;

public final class FabMenuRunnable implements Runnable {
    public final int kind;
    public final MyFloatingActionsMenu menu;
    public final View view;

    public FabMenuRunnable(MyFloatingActionsMenu menu, View view, int kind) {
        this.kind = kind;
        this.menu = menu;
        this.view = view;
    }
    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // Wait until hiddenTranslation is set, then animate on the view's thread
                MyFloatingActionsMenu menu = this.menu;
                View view = this.view;
                for (;;) {
                    if (menu.hiddenTranslation != 0) {
                        break;
                    }
                    try {
                        // An interrupt is swallowed, so the wait simply goes on until the value
                        // changes.
                        Thread.sleep(5L);
                    } catch (InterruptedException ignored) {
                    }
                }
                // Posting runs the animation on the view's message thread, not on the polling
                // thread.
                view.post(new FabMenuRunnable(menu, view, 1));
                return;
            default:
                menu = this.menu;
                view = this.view;
                // The animation runs for 175 ms and uses a fast-out, linear-in curve.
                menu.animateTranslation(view, menu.hiddenTranslation, 175L, AnimationUtils.FAST_OUT_LINEAR_IN_INTERPOLATOR);
                return;
        }
    }
}
