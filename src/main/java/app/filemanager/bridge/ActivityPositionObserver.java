package app.filemanager.bridge;

import com.dratenex.protect.NativeUtil;

/**
 * Lifecycle observer carrying an activity and a position; the callback receives the emitted
 * value untyped.
 */
public final class ActivityPositionObserver implements androidx.lifecycle.Observer {
    public final int position;
    public final com.dratenex.files.ui.FileManagerActivity activity;

    static {
        NativeUtil.classesInit0(142);
    }

    /**
     * Captures both values once; a later change in the activity's position is not seen.
     */
    public ActivityPositionObserver(com.dratenex.files.ui.FileManagerActivity activity, int position) {
        this.position = position;
        this.activity = activity;
    }

    /**
     * A folder made ready in the background (null when that failed) is shown in the current tab.
     */
    @Override
    public final void onChanged(Object value) {
        if (value instanceof app.vfs.FilePath) {
            this.activity.I((app.vfs.FilePath) value);
        }
    }
}
