/*
 * Carries the file manager activity behind the listener.ActivityCallback type; the reference is
 * final and only the constructor sets it.
 */
package app.filemanager.bridge;

public final class ActivityRef implements listener.ActivityCallback {
    public final com.dratenex.files.ui.FileManagerActivity activity;

    public ActivityRef(com.dratenex.files.ui.FileManagerActivity activity) {
        this.activity = activity;
    }
}
