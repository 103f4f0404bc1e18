package g1;

import androidx.fragment.app.Fragment;

/**
 * An active fragment's entry in MultiRoleHolder's fragment-store role: c is the fragment.
 */
public final class o0_2 {
    public final Fragment c;

    public o0_2(Fragment fragment) {
        this.c = fragment;
    }
}
