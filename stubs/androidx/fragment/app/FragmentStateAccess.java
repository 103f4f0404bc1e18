/*
 * Gives code outside this package read and write access to package-private Fragment and
 * FragmentManager state; pollLaunchedFragment removes the entry it returns from the queue, so each
 * waiting launch is handed out once.
 */
package androidx.fragment.app;

/**
 * Stands in for the fragment library's package-private Fragment state that the fragment-store
 * copy in aterm.terminal.MultiRoleHolder reads and sets (added flag, id, retain bookkeeping, the
 * lookup by id in a fragment's child manager), and the queue of launches waiting for a result
 * that the app's activity-result callbacks take from.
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

    public static Fragment findFragmentByWho(FragmentManager manager, String who) {
        return manager.findFragmentByWho(who);
    }

    /**
     * Takes the oldest launch waiting for a result, or null when none is waiting.
     */
    public static LaunchedFragment pollLaunchedFragment(FragmentManager manager) {
        FragmentManager.LaunchedFragmentInfo info = manager.mLaunchedFragments.pollFirst();
        return info == null ? null : new LaunchedFragment(info.mWho, info.mRequestCode);
    }

    /**
     * A launch waiting for a result: the id of the fragment that started it and its request code.
     */
    public static final class LaunchedFragment {
        public final String who;
        public final int requestCode;

        public LaunchedFragment(String who, int requestCode) {
            this.who = who;
            this.requestCode = requestCode;
        }
    }
}
