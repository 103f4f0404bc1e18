/*
 * The supplier is read on every tap, so the listener follows whichever browser model is current
 * and does nothing while there is none.
 */
package app.filemanager.bridge;

import app.archive.FileBrowserViewModel;
import app.ui3.ViewHolder;
import app.ui3.ViewHolderCallback;

import java.util.function.Supplier;

/**
 * The path bar's segments: a tap shows the segment's folder in the current tab (the file manager's,
 * or the picker's list).
 */
public final class PathBarListener implements ViewHolderCallback {
    public final Supplier<FileBrowserViewModel> browser;

    public PathBarListener(Supplier<FileBrowserViewModel> browser) {
        this.browser = browser;
    }

    /** A long press on a segment does nothing more. */
    @Override
    public final void onBind(ViewHolder holder) {
    }

    @Override
    public final void onRecycle(ViewHolder holder) {
        FileBrowserViewModel model = this.browser.get();
        if (model == null) {
            return;
        }
        // Drops the selection made in the previous folder and sets the loading flag before open
        // starts on the segment's request.
        model.clearSelection();
        model.setLoading(true);
        model.open(holder.request);
    }
}
