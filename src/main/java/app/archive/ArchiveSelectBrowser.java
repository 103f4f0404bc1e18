package app.archive;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import androidx.fragment.app.Fragment;

import apk.ApkException;
import app.actions.KindedDelegate;
import app.dialogs.CopyProgressDialog;
import app.dialogs.OperationFragment;
import app.vfs.FilePath;
import app.operation.FileTransferOperation;
import storage2.ArchiveSelectionListener;

import com.dratenex.protect.NativeUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;

/**
 * Transfer operation with a set of selected entries; the set is volatile because another thread
 * replaces it.
 */
public final class ArchiveSelectBrowser extends FileTransferOperation {
    public volatile Set selected;
    public final ArchiveSelectionListener listener = new ArchiveSelectionListener(this);
    public final KindedDelegate presenter;

    static {
        NativeUtil.classesInit0(41);
    }

    public ArchiveSelectBrowser(
            AppCompatActivity context, ArrayList paths,
            FilePath target, boolean move, ArchiveMainViewModel viewModel) {
        // No third path value is passed to the parent.
        super(context, paths, target, null, move);
        this.presenter = new KindedDelegate(1, viewModel);
    }

    /**
     * Copies or moves the clipboard's files into the target; a folder is not moved into itself,
     * which would delete it with its copy.
     */
    @Override
    public final void doInBackground() throws ApkException, java.io.IOException {
        for (Object file : this.files) {
            if (this.overwrite && this.targetDir.isUnder((FilePath) file)) {
                throw new ApkException("Can't move a folder into itself");
            }
        }
        super.doInBackground();
    }

    @Override
    public final int getOperationType() {
        return this.overwrite ? 2 : 1;
    }

    /**
     * Shows the progress while the files are pasted.
     */
    @Override
    public final void onStart() {
        AppCompatActivity activity = getActivity();
        if (activity != null) {
            OperationFragment.create(this.id, CopyProgressDialog.class).show(activity.getSupportFragmentManager(), "copy_progress");
        }
    }

    @Override
    public final void onViewBound(View view) {
    }

    /**
     * Closes the progress dialog, which then stays out of the service, shows an error, and lists
     * the tabs again.
     */
    @Override
    public final void onFinished() {
        AppCompatActivity activity = getActivity();
        if (activity != null) {
            // A quick operation ends before the dialog's transaction ran.
            activity.getSupportFragmentManager().executePendingTransactions();
            Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("copy_progress");
            if (dialog instanceof CopyProgressDialog) {
                ((CopyProgressDialog) dialog).backgrounded = true;
                ((CopyProgressDialog) dialog).dismissAllowingStateLoss();
            }
            if (this.error != null) {
                app.files.AppUtils.showExceptionDialog(activity, this.error);
            }
        }
        ((ArchiveMainViewModel) this.presenter.target).i();
    }

    @Override
    public final Collection getFailedFiles() {
        Set failed = this.selected;
        return failed == null ? Collections.emptySet() : failed;
    }
}
