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
    public final ActivityHolder holder;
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
        // not an ActivityHolder.
        this.holder = (ActivityHolder) viewModel.title.value;
    }

    @Override
    public final native void l();

    @Override
    public final native void m(View view);

    @Override
    public final native void n();
}
