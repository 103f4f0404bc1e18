package app.archive;

import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import app.archive2.InstalledAppsFileSystem;
import app.archive2.MediaStoreFileSystem;
import app.fileaccess.FileAccess;
import app.files.AppUtils;
import app.mount.MountManager;
import app.vfs.FilePath;

import com.dratenex.base.BaseApp;

import com.dratenex.files.operations.AbstractOperation;
import com.dratenex.protect.NativeUtil;

/**
 * Task that handles a content uri; result is volatile because it is written by the worker and read
 * elsewhere.
 */
public final class ArchiveExtractTask extends AbstractOperation {
    public final FileBrowserViewModel holder;
    public final ArchiveMainViewModel viewModel;
    public final Uri uri;
    public volatile FilePath result;

    static {
        NativeUtil.classesInit0(106);
    }

    public ArchiveExtractTask(AppCompatActivity context, Uri uri, ArchiveMainViewModel mainViewModel) {
        super(context);
        this.uri = uri;
        this.viewModel = mainViewModel;
        // The title holder is captured once, and the cast fails if the title value is not an
        // FileBrowserViewModel.
        this.holder = (FileBrowserViewModel) mainViewModel.title.get();
    }

    @Override
    public final void doInBackground() {
        // No uri stands for the installed apps; a media uri for its category's view. Each is
        // mounted once, at the point MountManager gives it.
        FilePath path = this.uri == null ? MountManager.appsRoot : (FilePath) MountManager.mediaRoots.get(this.uri);
        MountManager mountManager = MountManager.getInstance();
        if (!mountManager.isMounted(path)) {
            FileAccess fileSystem = this.uri == null ? new InstalledAppsFileSystem(BaseApp.instance)
                    : new MediaStoreFileSystem(BaseApp.instance, this.uri);
            mountManager.mount(fileSystem, path, path);
        }
        this.result = path;
    }

    @Override
    public final int getOperationType() {
        return 7;
    }

    @Override
    public final void cleanup() {
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onFinished() {
        if (this.error != null) {
            AppUtils.showExceptionDialog(getActivity(), this.error);
            return;
        }
        // The view opens in the tab that was showing when the row was tapped.
        this.holder.navigateTo(this.result);
    }
}
