/*
 * Holds a single fragment reference in the final field c, fixed at construction.
 */
package g1;

import androidx.fragment.app.Fragment;

/**
 * An active fragment's entry in MultiRoleHolder's fragment-store role: c is the fragment.
 */
public final class FragmentStateManager {
    public final Fragment c;

    public FragmentStateManager(Fragment fragment) {
        this.c = fragment;
    }
}
