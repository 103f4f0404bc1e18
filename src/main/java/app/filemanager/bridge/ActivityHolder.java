/*
 * Holds the file manager activity, set once by the constructor and never replaced.
 */
package app.filemanager.bridge;

public final class ActivityHolder {
    public final com.dratenex.files.ui.FileManagerActivity activity;

    public ActivityHolder(com.dratenex.files.ui.FileManagerActivity activity) {
        this.activity = activity;
    }
}
