/*
 * Holds no logic: animation code reads and writes these fields directly, and a new controller
 * starts idle with no animator and an unscaled icon.
 */
package drawable.animation;

import android.animation.Animator;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Show/hide animation state of a floating action button: animState is 0 when idle, 1 while hiding
 * and 2 while showing; currentAnimator is the running animation and imageScale its icon scale.
 */
public final class ShowHideController {
    public final FloatingActionButton view;
    public int animState;
    public Animator currentAnimator;
    public float imageScale = 1f;

    public ShowHideController(FloatingActionButton view) {
        this.view = view;
    }
}
