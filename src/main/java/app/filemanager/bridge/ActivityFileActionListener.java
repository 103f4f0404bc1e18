package app.filemanager.bridge;

import com.dratenex.protect.NativeUtil;

/**
 * The file manager's answers to the folder picker: accept a tree, keep it, or note a cancel.
 */
public final class ActivityFileActionListener implements app.filemanager.bridge.FileActionListener {
    public final com.dratenex.files.ui.FileManagerActivity activity;

    static {
        NativeUtil.classesInit0(153);
    }

    public ActivityFileActionListener(com.dratenex.files.ui.FileManagerActivity activity) {
        this.activity = activity;
    }

    /**
     * Only a document tree can be kept as a storage.
     */
    @Override
    public boolean b(android.net.Uri uri) {
        return uri != null && android.provider.DocumentsContract.isTreeUri(uri);
    }

    /**
     * The folder picker was left without a tree.
     */
    @Override
    public void f() {
        com.dratenex.base.BaseApp.showToastRes(in.mfile.R.string.storage_permission_denied);
    }

    /**
     * A tree was granted: the grant is kept across restarts and the tabs list again.
     */
    @Override
    public void i(android.net.Uri uri) {
        com.dratenex.files.ui.FileManagerActivity activity = this.activity;
        activity.getContentResolver().takePersistableUriPermission(uri,
                android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION | android.content.Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        for (Object tab : activity.navigator.selectedPath) {
            app.archive.FileBrowserViewModel model = (app.archive.FileBrowserViewModel) tab;
            model.setLoading(true);
            model.loadInBackground(model.currentDirectory());
        }
    }
}
