/*
 * Runs a BatchTask on one mounted path and keeps the screen in step with it. At construction it
 * takes the tab that is current at that moment. onStart backs that tab out of the path, and
 * onStart2 and onEnd show and remove the write-back dialog tagged "umount_progress". onFinished
 * closes that dialog, shows any error, rebuilds the mount points section and reloads every tab.
 */
package app.archive;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.dialogs.OperationFragment;
import app.dialogs.UmountProgressDialog;
import app.files.AppUtils;
import app.mount.MountManager;

import app.vfs.FilePath;
import app.operation.BatchTask;
import app.prefs.Prefs;

import com.dratenex.protect.NativeUtil;

public final class ArchiveAddBrowser extends BatchTask {
    public final FileBrowserViewModel holder;
    public final ArchiveMainViewModel viewModel;
    public boolean encrypt;

    static {
        NativeUtil.classesInit0(40);
    }

    public ArchiveAddBrowser(AppCompatActivity context, FilePath path, ArchiveMainViewModel mainViewModel) {
        // The backup flag comes from the "enable_archive_backup" setting, and is true when the
        // setting was never stored.
        super(context, path, Prefs.getBoolean("enable_archive_backup", true));
        this.viewModel = mainViewModel;
        // The tab is captured once. A null title leaves holder null, which onStart tolerates, and
        // a value of any other type fails the cast.
        this.holder = (FileBrowserViewModel) mainViewModel.title.get();
    }

    /**
     * A mount's write-back ended: its progress dialog goes.
     */
    @Override
    public final void onEnd() {
        AppCompatActivity activity = getActivity();
        if (activity != null) {
            // Pending transactions run first, so a dialog whose show is still queued can be found
            // by its tag.
            activity.getSupportFragmentManager().executePendingTransactions();
            Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("umount_progress");
            if (dialog instanceof UmountProgressDialog) {
                ((UmountProgressDialog) dialog).backgrounded = true;
                ((UmountProgressDialog) dialog).dismissAllowingStateLoss();
            }
        }
    }

    /**
     * The tab leaves the mount before it goes.
     */
    @Override
    public final void onStart() {
        FileBrowserViewModel tab = this.holder;
        if (tab == null) {
            return;
        }
        FilePath current = tab.currentDirectory();
        // Steps back while the tab shows the path or a folder below it, and stops early once
        // goBack reports no more history. For example, history /sd, /sd/a.zip, /sd/a.zip/x with
        // file /sd/a.zip goes back twice, to /sd.
        while ((current.isSame(this.file) || current.isUnder(this.file)) && tab.goBack()) {
            current = tab.currentDirectory();
        }
    }

    @Override
    public final void onViewBound(View view) {
    }

    /**
     * Shows an error, and lists the mount points and the tabs again.
     */
    @Override
    public final void onFinished() {
        onEnd();
        AppCompatActivity activity = getActivity();
        if (activity != null && this.error != null) {
            AppUtils.showExceptionDialog(activity, this.error);
        }
        this.viewModel.r(MountManager.getInstance().listMounts());
        this.viewModel.i();
    }

    /**
     * A mount's write-back began: its progress shows.
     */
    @Override
    public final void onStart2() {
        AppCompatActivity activity = getActivity();
        if (activity != null) {
            OperationFragment.create(this.id, UmountProgressDialog.class).show(activity.getSupportFragmentManager(), "umount_progress");
        }
    }
}
