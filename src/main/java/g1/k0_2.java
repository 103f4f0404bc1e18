package g1;

import androidx.fragment.app.Fragment;

import java.util.LinkedHashSet;

/**
 * The fragments kept across configuration changes in MultiRoleHolder's fragment-store role: c
 * adds a retained fragment, f removes it.
 */
public final class k0_2 {
    public final LinkedHashSet<Fragment> retained = new LinkedHashSet<>();

    public void c(Fragment fragment) {
        retained.add(fragment);
    }

    public void f(Fragment fragment) {
        retained.remove(fragment);
    }
}
