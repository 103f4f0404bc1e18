package app.archive;

import android.net.Uri;

import app.vfs.FilePath;
import app.operation.SearchMountTask;

import com.dratenex.protect.NativeUtil;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Mount task opened from a uri; it keeps the view model and the title holder captured at
 * construction.
 */
public final class ArchiveUriBrowser extends SearchMountTask {
    public final FileBrowserViewModel holder;
    public final ArchiveMainViewModel viewModel;

    static {
        NativeUtil.classesInit0(65);
    }

    public ArchiveUriBrowser(AppCompatActivity context, FilePath target, Uri uri, ArchiveMainViewModel mainViewModel) {
        super(context, target, uri);
        this.viewModel = mainViewModel;
        this.holder = (FileBrowserViewModel) mainViewModel.title.get();
    }

    @Override
    public final native void onStart();

    @Override
    public final native void onFinished();
}
