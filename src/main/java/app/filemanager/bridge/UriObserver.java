/*
 * Observer bound to a uri and the file manager activity. A FilePath emitted for that uri opens in
 * the current tab through the activity, and a null shows a toast with the uri's text instead.
 */
package app.filemanager.bridge;

import com.dratenex.protect.NativeUtil;

public final class UriObserver implements androidx.lifecycle.Observer {
    public final android.net.Uri uri;
    public final int position;
    public final com.dratenex.files.ui.FileManagerActivity activity;

    static {
        NativeUtil.classesInit0(138);
    }

    public UriObserver(com.dratenex.files.ui.FileManagerActivity activity, android.net.Uri uri, int position) {
        this.position = position;
        this.activity = activity;
        this.uri = uri;
    }

    /**
     * The folder behind uri, once its tree is synced; null means it could not be read.
     */
    @Override
    public final void onChanged(Object path) {
        if (path == null) {
            com.dratenex.base.BaseApp.showToast(this.uri.toString());
            return;
        }
        // Any non-null value must be a FilePath, or the cast throws.
        this.activity.I((app.vfs.FilePath) path);
    }
}
