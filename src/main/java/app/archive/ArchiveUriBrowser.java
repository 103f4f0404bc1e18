package app.archive;

import android.net.Uri;

import app.files.AppUtils;
import app.files.EventBus;
import app.vfs.FilePath;
import app.operation.SearchMountTask;
import app.mount.MountManager;
import app.mount.MountNode;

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
        this.holder.setLoading(true);
        // The operation is named after the mount point it fills.
        setTitle(((FilePath) this.target).name);
    }

    /**
     * Shows the mounted archive's root in the tab that was current when it was tapped; a failed
     * mount shows its error.
     */
    @Override
    public final void onFinished() {
        this.holder.setLoading(false);
        if (this.error != null) {
            AppUtils.showExceptionDialog(getActivity(), this.error);
            return;
        }
        MountNode node = MountManager.findChild(MountManager.getInstance().rootNode, (FilePath) this.target);
        if (node != null && !node.path.equals(this.target)) {
            // An archive opens below the folder it was tapped in.
            this.holder.navigateTo(node.path);
        } else if (this.data != null) {
            // A device opens as the tab's new root, at the mounted location.
            this.holder.resetTo((FilePath) this.target, (FilePath) this.data);
        }
        // The mount shows among the mount points.
        this.viewModel.r(MountManager.getInstance().listMounts());
        EventBus.INSTANCE.post("files.action.updateMountPoint");
    }
}
