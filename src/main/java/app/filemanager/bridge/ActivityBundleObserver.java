package app.filemanager.bridge;

import com.dratenex.protect.NativeUtil;

/**
 * Lifecycle observer that keeps a saved-state bundle with an activity and position for its
 * callback.
 */
public final class ActivityBundleObserver implements androidx.lifecycle.Observer {
    public final android.os.Bundle savedState;
    public final int position;
    public final com.dratenex.files.ui.FileManagerActivity activity;

    static {
        NativeUtil.classesInit0(139);
    }

    /**
     * savedState is stored by reference and may be null if the caller passes null.
     */
    public ActivityBundleObserver(com.dratenex.files.ui.FileManagerActivity activity, android.os.Bundle savedState, int position) {
        this.position = position;
        this.activity = activity;
        this.savedState = savedState;
    }

    /**
     * The navigator reports its tabs loaded: the page of a recreated activity comes back, and the
     * intent of a new one is opened.
     */
    @Override
    public final void onChanged(Object loading) {
        if (Boolean.TRUE.equals(loading)) {
            return;
        }
        com.dratenex.files.ui.FileManagerActivity activity = this.activity;
        android.os.Bundle state = this.savedState;
        if (state != null && state.containsKey("current_page")) {
            int page = state.getInt("current_page");
            if (page >= 0 && page < activity.navigator.selectedPath.size()) {
                activity.mainBinding.pager.setCurrentItem(page, false);
            }
        }
        if (activity.pendingRestore) {
            activity.pendingRestore = false;
            activity.O(activity.getIntent());
        }
    }
}
