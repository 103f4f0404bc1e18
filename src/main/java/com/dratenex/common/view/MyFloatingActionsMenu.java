/*
 * Floating actions menu that works out, on layout, how far it must move down to clear its bottom
 * edge, and can build a translation animation for a given view with a callback listener bound to
 * this menu.
 */
package com.dratenex.common.view;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import drawable.animation.AnimatorCallbackListener;

import com.getbase.floatingactionbutton.FloatingActionsMenu;

public class MyFloatingActionsMenu extends FloatingActionsMenu {
    public volatile int hiddenTranslation = 0;

    public ViewPropertyAnimator animator;
    public boolean visible = true;

    public MyFloatingActionsMenu(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Computed on the first layout that yields a nonzero value and kept after that; the parent
        // must give MarginLayoutParams or the cast throws. Example: measured height 168 and
        // bottomMargin 16 give 184.
        if (hiddenTranslation == 0) {
            ViewGroup.MarginLayoutParams params =
                    (ViewGroup.MarginLayoutParams) getLayoutParams();
            hiddenTranslation = getMeasuredHeight() + params.bottomMargin;
        }
    }

    public final void animateTranslation(final View view, final int translationY, long duration, final TimeInterpolator timeInterpolator) {
        // start is not called; a ViewPropertyAnimator starts on its own, and the animator is kept
        // in the field.
        animator = view.animate().translationY(translationY).setInterpolator(timeInterpolator).setDuration(duration)
                .setListener(new AnimatorCallbackListener(12, this));
    }
}
