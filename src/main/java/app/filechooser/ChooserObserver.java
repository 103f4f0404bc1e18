/*
 * Observes LiveData for the chooser fragment, with kind selecting the handling. Kind 0 reports the
 * result of creating an entry. Kind 1 forwards the loading state to onRefreshResult. Any other
 * kind confirms an emitted path to the listener and closes the dialog.
 */
package app.filechooser;

import androidx.lifecycle.Observer;

import app.archive.TaskRunnable;
import app.files.task.FileEntry;
import app.storage.StorageViewModel;

import app.vfs.FilePath;

import com.dratenex.base.BaseApp;

import in.mfile.R;

import java.util.Collection;
import java.util.Collections;

public final class ChooserObserver implements Observer {
    public final int kind;
    public final FileChooserFragment fragment;

    public ChooserObserver(FileChooserFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        switch (kind) {
            case 0:
                FileEntry file = (FileEntry) value;
                if (file != null) {
                    // Type 1 shows the file-exists message, and a directory-kind result shows the
                    // creation-failed message. Neither case touches the view model.
                    if (file.type == 1) {
                        BaseApp.showToastRes(R.string.file_exists_err);
                    } else if (file.isDirectoryKind()) {
                        BaseApp.showToastRes(R.string.file_create_failed);
                    } else {
                        // Any other result queues a TaskRunnable holding the one new file on the
                        // view model's I/O executor, then shows the created message.
                        StorageViewModel viewModel = fragment.viewModel;
                        Collection collection = Collections.singleton(file.file);
                        if (!collection.isEmpty()) {
                            viewModel.appConfig.ioExecutor.execute(new TaskRunnable(12, viewModel, collection));
                        }
                        BaseApp.showToastRes(R.string.created);
                    }
                }
                break;
            case 1:
                // A null value is ignored inside onRefreshResult.
                fragment.onRefreshResult((Boolean) value);
                break;
            default:
                FilePath path = (FilePath) value;
                // A null path does nothing. Otherwise the dialog is dismissed even when there is
                // no listener.
                if (path != null) {
                    ChooserResultListener listener = fragment.listener;
                    if (listener != null) {
                        listener.onPathConfirmed(path, null);
                    }
                    fragment.dismiss();
                }
        }
    }
}
