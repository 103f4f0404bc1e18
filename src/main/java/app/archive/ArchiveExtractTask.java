package app.archive;

import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import app.archive2.InstalledAppsFileSystem;
import app.archive2.MediaStoreFileSystem;
import app.fileaccess.FileAccess;
import app.mount.MountManager;
import app.vfs.FilePath;
import app.vfs.FileSystemRegistry;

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

    /**
     * The place of the drawer's media row: the category's folder of the media store, or the
     * installed apps for the row without a uri; its file system is mounted there the first time.
     */
    @Override
    public final void doInBackground() {
        FilePath place = this.uri == null ? MountManager.appsRoot : (FilePath) MountManager.mediaRoots.get(this.uri);
        if (place == null) {
            return;
        }
        if (!FileSystemRegistry.findMount(place).mountPoint.isSame(place)) {
            FileAccess fileSystem = this.uri == null ? new InstalledAppsFileSystem(BaseApp.instance) : new MediaStoreFileSystem(BaseApp.instance, this.uri);
            MountManager.getInstance().mount(fileSystem, place, place);
        }
        this.result = place;
    }

    /**
     * Mounting, as the progress texts name it.
     */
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

    /**
     * The place opens in the tab that was shown.
     */
    @Override
    public final void onFinished() {
        FilePath place = this.result;
        if (place != null && this.holder != null) {
            this.holder.resetTo(place, place);
        }
    }
}
