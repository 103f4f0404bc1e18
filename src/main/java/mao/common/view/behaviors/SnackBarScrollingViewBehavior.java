/*
 * A behavior built on AppBarLayout.ScrollingViewBehavior that also offsets the child upward for
 * Snackbar layouts. a accepts snackbars, ActionMenuView and AppBarLayout as dependencies. b and c
 * run the superclass logic first; then c calls updateTranslation for snackbars, and b does so for
 * snackbars and ActionMenuView. updateTranslation takes the most negative value of r.u(view) minus
 * height over the snackbars that pass parent.a(child, view), and caches it in lastOffset.
 */
package mao.common.view.behaviors;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.ActionMenuView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import b.g.k.r;
import b.g.k.v;
import b.g.k.w;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

public class SnackBarScrollingViewBehavior extends AppBarLayout.ScrollingViewBehavior {
    /**
     * The last offset applied; a double compared with the float result, so an equal offset skips
     * the update.
     */
    public double lastOffset;

    public SnackBarScrollingViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean a(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof Snackbar.SnackbarLayout || dependency instanceof ActionMenuView || dependency instanceof AppBarLayout;
    }

    @Override
    public boolean b(CoordinatorLayout parent, View child, View dependency) {
        super.b(parent, child, dependency);
        // AppBarLayout changes are left to the superclass alone.
        if (dependency instanceof Snackbar.SnackbarLayout) {
            updateTranslation(parent, child, dependency);
        } else if (dependency instanceof ActionMenuView) {
            child.getLayoutParams();
            dependency.getLayoutParams();
            updateTranslation(parent, child, dependency);
        }
        return false;
    }

    @Override
    public void c(CoordinatorLayout parent, View child, View dependency) {
        super.c(parent, child, dependency);
        if (dependency instanceof Snackbar.SnackbarLayout) {
            updateTranslation(parent, child, dependency);
        }
    }

    // Moves the child up above the overlapping snackbars
    public final void updateTranslation(CoordinatorLayout parent, View child, View dependency) {
        List<View> dependencies = parent.b(child);
        final int size = dependencies.size();
        float translationY = 0;
        for (int i = 0; i < size; i++) {
            final View view = dependencies.get(i);
            // Only SnackbarLayout views count, so an ActionMenuView dependency triggers a
            // recompute but adds no offset.
            if (view instanceof Snackbar.SnackbarLayout && parent.a(child, view)) {
                translationY = Math.min(translationY, r.u(view) - view.getHeight());
            }
        }
        if (translationY != lastOffset) {
            r.a(child).a();
            // A jump of exactly the dependency's height, such as 0 to -96 for a 96-high snackbar,
            // goes through r.a(child); other changes are set directly.
            if (Math.abs(translationY - lastOffset) == (float) dependency.getHeight()) {
                v v = r.a(child);
                v.d(translationY);
                v.a((w) null);
            } else {
                child.setTranslationY(translationY);
            }
            this.lastOffset = translationY;
        }
    }
}
