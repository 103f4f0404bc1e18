/*
 * A CoordinatorLayout behavior that keeps the child offset upward by the views it depends on and
 * starts a chain of calls on it from the vertical scroll amounts it receives. The overrides named
 * b and c feed updateTranslation, which reads the child's dependencies from the parent.
 * updateTranslation remembers the last offset in lastTranslationY so an unchanged offset causes no
 * work. The seven-argument a picks one of two chains built on r.a(child), depending on the sign of
 * dyConsumed.
 */
package mao.common.view.behaviors;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.common.view.behaviors.HideAnimationListener;

import b.g.k.r;
import b.g.k.v;
import b.g.k.w;
import b.n.a.a.b_2;

import java.util.List;

public class SnackBarBehavior extends CoordinatorLayout.Behavior<View> {
    /**
     * The offset last applied to the child; each new result is compared with it so repeats are
     * skipped.
     */
    public float lastTranslationY;
    public static final Interpolator interpolator = new b_2();
    /**
     * Checked before the hide chain starts; this class never sets it itself.
     */
    public boolean animating = false;

    public SnackBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean a(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
        // Returns true only when the axes value is exactly SCROLL_AXIS_VERTICAL.
        if (nestedScrollAxes == View.SCROLL_AXIS_VERTICAL) {
            return true;
        }
        super.a(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
        return false;
    }

    @Override
    public boolean b(CoordinatorLayout parent, View child, View dependency) {
        updateTranslation(parent, child, dependency);
        // Returns false after moving the child.
        return false;
    }

    @Override
    public void c(CoordinatorLayout parent, View child, View dependency) {
        updateTranslation(parent, child, dependency);
    }

    // Moves the child up above the overlapping dependencies
    public final void updateTranslation(CoordinatorLayout parent, View child, View dependency) {
        List<View> dependencies = parent.b(child);
        final int size = dependencies.size();
        float translationY = 0;
        for (int i = 0; i < size; i++) {
            final View view = dependencies.get(i);
            if (view != null && parent.a(child, view)) {
                // The offset starts at 0 and can only decrease: one qualifying view of height 120
                // with r.u(view) at 0 gives min(0, -120) = -120.
                translationY = Math.min(translationY, r.u(view) - view.getHeight());
            }
        }
        if (translationY != lastTranslationY) {
            r.a(child).a();
            // A change equal to the dependency's height, such as 0 to -120 for a 120-high view,
            // goes through the object from r.a(child); any other change is set at once.
            if (Math.abs(translationY - lastTranslationY) == dependency.getHeight()) {
                v v = r.a(child);
                v.d(translationY);
                v.a((w) null);
            } else {
                child.setTranslationY(translationY);
            }
            this.lastTranslationY = translationY;
        }
    }

    @Override
    public void a(final CoordinatorLayout target, final View child, View directTargetChild, final int dxConsumed, final int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.a(target, child, directTargetChild, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        Log.d("onDependent", "onNestedScroll " + dyConsumed + "   " + dxConsumed);
        // When dyConsumed is above 0, the child is visible and nothing is animating, the chain
        // runs with 0f values, the shared interpolator and a HideAnimationListener.
        if (dyConsumed > 0 && !animating && child.getVisibility() == View.VISIBLE) {

            final v v = r.a(child);
            v.b(0f);
            v.c(0f);
            v.a(0f);
            v.a(interpolator);
            v.c();
            v.a(new HideAnimationListener(this));
            v.b();
        } else if (dyConsumed < 0 && child.getVisibility() != View.VISIBLE) {
            // The child is made VISIBLE first, then the chain runs with 1f values and no listener.
            child.setVisibility(View.VISIBLE);
            final v v = r.a(child);
            v.b(1f);
            v.c(1f);
            v.a(1f);
            v.a(interpolator);
            v.c();
            v.a((w) null);
            v.b();
        }
    }

    @Override
    public boolean a(CoordinatorLayout parent, View child, View dependency) {
        // Returns true for every view.
        return true;
    }
}
