package app.archive;

import android.net.Uri;

import app.files.AppUtils;
import app.files.EventBus;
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
    public final void onStart() {
        // The operation is named after the mount point it fills.
        setTitle(((FilePath) this.target).name);
    }

    @Override
    public final void onFinished() {
        if (this.error != null) {
            AppUtils.showExceptionDialog(getActivity(), this.error);
            return;
        }
        // The tab that was current when the mount began opens the mounted location, rooted at
        // the mount point.
        if (this.holder != null && this.data != null) {
            this.holder.resetTo((FilePath) this.target, (FilePath) this.data);
        }
        EventBus.INSTANCE.post("files.action.updateMountPoint");
    }
}
