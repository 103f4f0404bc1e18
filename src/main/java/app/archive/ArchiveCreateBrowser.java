package app.archive;

import android.view.View;

import app.files.AndFilter;
import app.vfs.FilePath;
import app.operation.ScanTask;

import com.dratenex.files.ui.FileManagerActivity;
import com.dratenex.protect.NativeUtil;

/**
 * Scan task tied to the archive view model.
 */
public final class ArchiveCreateBrowser extends ScanTask {
    public final FileBrowserViewModel holder;
    public final ArchiveMainViewModel viewModel;

    static {
        NativeUtil.classesInit0(3);
    }

    public ArchiveCreateBrowser(
            FileManagerActivity context, FilePath path, int mode,
            AndFilter filter, ArchiveMainViewModel viewModel) {
        super(context, path, mode, filter);
        this.viewModel = viewModel;
        // The holder is read from the title once here, and the cast fails if the title value is
        // not an FileBrowserViewModel.
        this.holder = (FileBrowserViewModel) viewModel.title.get();
    }

    @Override
    public final native void onStart();

    @Override
    public final native void onViewBound(View view);

    @Override
    public final native void onFinished();
}
