/*
 * A SearchMountTask on a target and a uri that also records a destination, an overwrite flag, the
 * view model and the tab current at construction. Its start and finish handlers are declared
 * native.
 */
package app.archive;

import android.net.Uri;

import app.vfs.FilePath;
import app.operation.SearchMountTask;

import com.dratenex.protect.NativeUtil;

import androidx.appcompat.app.AppCompatActivity;

public final class ArchiveMoveBrowser extends SearchMountTask {
    public final boolean overwrite;
    public final FilePath target;
    public final FileBrowserViewModel holder;
    public final ArchiveMainViewModel viewModel;

    static {
        NativeUtil.classesInit0(159);
    }

    public ArchiveMoveBrowser(AppCompatActivity context, FilePath target, Uri uri, ArchiveMainViewModel mainViewModel, FilePath destination, boolean overwrite) {
        super(context, target, uri);
        this.viewModel = mainViewModel;
        // The title holder is captured once; the cast fails if the title value is not an
        // FileBrowserViewModel.
        this.holder = (FileBrowserViewModel) mainViewModel.title.get();
        // This field takes destination; the constructor's target goes only to the superclass.
        this.target = destination;
        this.overwrite = overwrite;
    }

    @Override
    public final native void onStart();

    @Override
    public final native void onFinished();
}
