/*
 * Subclasses supply reset. animator is a public field that starts null until assigned.
 */
package items;

import android.animation.Animator;

/**
 * A looping switch animation: when its animator ends, the shared listener resets the item and
 * starts the animator again.
 */
public abstract class SwitchItem {
    public Animator animator;

    /** Puts the item back to the state its animation starts from. */
    public abstract void reset();
}
