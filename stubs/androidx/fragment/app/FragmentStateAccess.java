package androidx.fragment.app;

/**
 * Stands in for the fragment library's package-private Fragment state that the fragment-store
 * copy in aterm.terminal.MultiRoleHolder reads and sets (added flag, id, retain bookkeeping, the
 * lookup by id in a fragment's child manager).
 */
public final class FragmentStateAccess {
    private FragmentStateAccess() {
    }

    public static void setAdded(Fragment fragment, boolean added) {
        fragment.mAdded = added;
    }

    public static String getWho(Fragment fragment) {
        return fragment.mWho;
    }

    public static Fragment findFragmentByWho(Fragment parent, String who) {
        return parent.mChildFragmentManager.findFragmentByWho(who);
    }

    public static boolean isRetainInstanceChangedWhileDetached(Fragment fragment) {
        return fragment.mRetainInstanceChangedWhileDetached;
    }

    public static void setRetainInstanceChangedWhileDetached(Fragment fragment, boolean changed) {
        fragment.mRetainInstanceChangedWhileDetached = changed;
    }
}
