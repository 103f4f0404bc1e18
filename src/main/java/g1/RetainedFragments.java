/*
 * Keeps retained fragments in a LinkedHashSet. They iterate in first-added order, adding one twice
 * keeps a single entry, and removing an absent one does nothing.
 */
package g1;

import androidx.fragment.app.Fragment;

import java.util.LinkedHashSet;

/**
 * The fragments kept across configuration changes in MultiRoleHolder's fragment-store role:
 * addRetainedFragment adds a retained fragment, removeRetainedFragment removes it.
 */
public final class RetainedFragments {
    public final LinkedHashSet<Fragment> retained = new LinkedHashSet<>();

    public void addRetainedFragment(Fragment fragment) {
        retained.add(fragment);
    }

    public void removeRetainedFragment(Fragment fragment) {
        retained.remove(fragment);
    }
}
