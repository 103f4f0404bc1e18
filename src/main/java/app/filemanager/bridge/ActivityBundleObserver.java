package app.filemanager.bridge;

import com.dratenex.protect.NativeUtil;

/**
 * Lifecycle observer that keeps a saved-state bundle with an activity and position for the native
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

    @Override
    public final native void onChanged(Object arg0);
}
