package app.filemanager.bridge;

import app.archive.FileBrowserViewModel;
import app.ui3.ViewHolder;
import app.ui3.ViewHolderCallback;

import com.dratenex.files.ui.FileManagerActivity;

/**
 * The path bar's segments: a tap shows the segment's folder in the current tab.
 */
public final class PathBarListener implements ViewHolderCallback {
    public final FileManagerActivity activity;

    public PathBarListener(FileManagerActivity activity) {
        this.activity = activity;
    }

    /** A long press on a segment does nothing more. */
    @Override
    public final void onBind(ViewHolder holder) {
    }

    @Override
    public final void onRecycle(ViewHolder holder) {
        FileBrowserViewModel model = (FileBrowserViewModel) this.activity.navigator.title.get();
        if (model == null) {
            return;
        }
        model.clearSelection();
        model.setLoading(true);
        model.open(holder.request);
    }
}
