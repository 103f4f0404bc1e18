/*
 * Ties an effect to its fragment. toString includes the operation's identity hash in hex, so
 * operations on the same fragment can be told apart in logs.
 */
package g1;

import androidx.fragment.app.Fragment;

/**
 * A fragment's pending enter or exit effect, named in log messages.
 */
public final class SpecialEffectsOperation {
    public final Fragment fragment;

    public SpecialEffectsOperation(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public String toString() {
        return "Operation {" + Integer.toHexString(System.identityHashCode(this)) + "} {fragment = " + fragment + "}";
    }
}
