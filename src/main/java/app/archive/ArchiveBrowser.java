/*
 * Deletes a set of entries once the user confirms. onStart shows the confirm dialog, while
 * doInBackground blocks on the tracker's latch until that dialog answers. On yes it walks every
 * entry, deletes the walked files in reverse order, and keeps the ones whose delete failed for
 * getFailedFiles. cleanup flags the tracker as cancelled, and onFinished removes the
 * "delete_progress" dialog and reloads every tab.
 */
package app.archive;

import android.view.View;

import app.dialogs.DeleteConfirmDialog;
import app.dialogs.DeleteProgressDialog;
import app.dialogs.OperationFragment;
import app.files.AppUtils;
import app.vfs.FilePath;
import app.operation.DeleteProgressTracker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import in.mfile.R;
import app.operation.FileOperation;

import com.dratenex.files.ui.FileManagerActivity;
import com.dratenex.protect.NativeUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class ArchiveBrowser extends FileOperation {
    public volatile boolean loading;

    /**
     * Starts as the empty list, so getFailedFiles never returns null; the worker replaces the
     * whole list at the end.
     */
    public volatile List items = Collections.emptyList();
    public final FilePath archive;
    public final ArrayList entries;
    public final DeleteProgressTracker adapter;
    public final ArchiveMainViewModel viewModel;

    static {
        NativeUtil.classesInit0(28);
    }

    public ArchiveBrowser(
            FileManagerActivity context, FilePath archive,
            ArrayList entries, ArchiveMainViewModel viewModel) {
        super(context);
        this.archive = archive;
        this.entries = entries;
        this.adapter = new DeleteProgressTracker(this);
        this.viewModel = viewModel;
    }

    /**
     * Waits for the confirm dialog's answer; when it is yes, deletes every entry with what lies
     * below it, deepest first, and keeps what could not be deleted.
     */
    @Override
    public final void doInBackground() {
        DeleteProgressTracker tracker = this.adapter;
        setTitle(AppUtils.getFormattedString(R.string.delete_confirm_message, this.entries.size()));
        try {
            // The confirm dialog must count this latch down. An interrupt returns with nothing
            // deleted.
            tracker.resultHolder.done.await();
        } catch (InterruptedException e) {
            return;
        }
        // A null result counts as no, the same as false.
        if (!Boolean.TRUE.equals(tracker.resultHolder.result)) {
            return;
        }
        ArrayList all = new ArrayList();
        for (Object entry : this.entries) {
            ((FilePath) entry).walk(file -> all.add(file));
        }
        tracker.total = all.size();
        ArrayList failed = new ArrayList();
        // Goes in reverse walk order, with a running count from 1. For 5 files, i = 4 reports 1
        // and i = 0 reports 5.
        for (int i = all.size() - 1; i >= 0; i--) {
            FilePath file = (FilePath) all.get(i);
            // A false answer stops the loop. Files not yet reached are neither deleted nor listed
            // as failed.
            if (!tracker.updateProgress(file, all.size() - i)) {
                break;
            }
            if (!file.delete()) {
                failed.add(file);
            }
        }
        // Only files whose delete returned false are kept here. An empty list means every file
        // reached was deleted.
        this.items = failed;
    }

    @Override
    public final int getOperationType() {
        return 3;
    }

    @Override
    public final void cleanup() {
        this.adapter.cancelled = true;
    }

    /**
     * Asks the user first.
     */
    @Override
    public final void onStart() {
        AppCompatActivity activity = getActivity();
        if (activity != null) {
            OperationFragment.create(this.id, DeleteConfirmDialog.class).show(activity.getSupportFragmentManager(), "delete_confirm");
        }
    }

    @Override
    public final void onViewBound(View view) {
    }

    /**
     * Closes the progress dialog, which then stays out of the service, and lists the tabs again.
     */
    @Override
    public final void onFinished() {
        AppCompatActivity activity = getActivity();
        if (activity != null) {
            // A quick operation ends before the dialog's transaction ran.
            activity.getSupportFragmentManager().executePendingTransactions();
            Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("delete_progress");
            if (dialog instanceof DeleteProgressDialog) {
                ((DeleteProgressDialog) dialog).backgrounded = true;
                ((DeleteProgressDialog) dialog).dismissAllowingStateLoss();
            }
        }
        // The tabs reload even when the activity is gone.
        this.viewModel.i();
    }

    @Override
    public final FilePath getFile() {
        return this.archive;
    }

    @Override
    public final Collection getFailedFiles() {
        return this.items;
    }
}
