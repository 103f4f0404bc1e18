package drawables;

import android.animation.Animator;
import android.graphics.drawable.Drawable;

/**
 * Stands in for the toolbar navigation drawable that animates between icon states (in the style
 * of material-menu's MaterialMenuDrawable, not served). Nothing in the app creates one; only the
 * members commons.text.AppUtils touches are here.
 */
public abstract class AnimatedNavigationIcon extends Drawable {
    public final Object lock = new Object();
    public boolean running;
    public Animator animator;
    public int targetState;

    /** Animates towards targetState. */
    public abstract void start();
}
