/*
 * Runs an archive test on the background thread. It first counts the archive's items and their
 * sizes from item properties, then extracts everything through ExtractCallback, with progress and
 * cancellation going through one ProgressReporter. The format, count and size are stored in result
 * only after extraction returns. onFinished closes the progress dialog opened by onStart. It then
 * shows the run's exception, the inherited errors list, or result, in that order of precedence.
 */
package app.archive;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.util.ArrayList;

import app.archive2.ArchiveOpenCallback;
import app.dialogs.ArchiveErrorsDialog;
import app.dialogs.BottomProgressDialog;
import app.dialogs.OperationFragment;
import app.dialogs.TestArchiveProgressDialog;
import app.dialogs.TestArchiveResultDialog;
import app.files.AppUtils;
import app.files.task.ExtractCallback;
import app.files.task.ParcelableItem;
import app.operation.ArchiveTask;
import app.operation.LazyName;
import app.operation.ProgressReporter;
import app.ui.util2.FileDescriptors;
import app.vfs.FilePath;
import mao.commons.j7zip.FileInStream;
import mao.commons.j7zip.InArchive;

/**
 * The file manager's archive test: every item is decompressed without being written; the items
 * that fail are listed, or the format, file count and size are shown when none does.
 */
public final class TestArchiveOperation extends ListOperation {
    public final FilePath archive;
    public final ProgressReporter reporter;
    public ParcelableItem result;

    public TestArchiveOperation(AppCompatActivity activity, FilePath archive) {
        super(activity);
        this.archive = archive;
        // The reporter's lazyName is also what the open callback receives below.
        this.reporter = new ProgressReporter(this, new LazyName(archive));
    }

    @Override
    public final void doInBackground() throws IOException {
        setTitle(this.archive.name);
        // The archive and the stream are closed in reverse order when the block ends, also when
        // opening or extraction throws.
        try (FileInStream stream = FileDescriptors.openInStream(this.archive, null);
             InArchive inArchive = new InArchive(ArchiveFilterBrowser.z(this.archive), stream,
                     new ArchiveOpenCallback(this.archive, this.reporter.lazyName, null))) {
            // Items whose int property 6 is 0 are counted, and their long property 7 is summed
            // into a long total. Example: three such items of 10, 20 and 30 give files 3 and size
            // 60.
            int files = 0;
            long size = 0;
            for (int i = 0; i < inArchive.getNumberOfItems(); i++) {
                if (inArchive.getIntProperty(6, i) == 0) {
                    files++;
                    size += inArchive.getLongProperty(7, i);
                }
            }
            // result stays null when this throws; onFinished then takes the error path and never
            // reads it.
            inArchive.extract(null, true, new ExtractCallback(inArchive, new ArchiveTask(this.reporter, this)));
            this.result = new ParcelableItem(inArchive.format, files, size);
        }
    }

    @Override
    public final int getOperationType() {
        return 5;
    }

    @Override
    public final void cleanup() {
        // Cancelling goes through the reporter that the extraction was given, not through a flag
        // of this class.
        this.reporter.cancelled = true;
    }

    @Override
    public final void onStart() {
        AppCompatActivity activity = getActivity();
        if (activity != null) {
            // The tag matches the one dismissed in onFinished.
            OperationFragment.create(this.id, TestArchiveProgressDialog.class).show(activity.getSupportFragmentManager(), "test_archive_progress");
        }
    }

    /**
     * Closes the progress dialog and shows the errors, or the archive's summary when there are none.
     */
    @Override
    public final void onFinished() {
        AppCompatActivity activity = getActivity();
        // Without an activity, no dialog is dismissed or shown.
        if (activity == null) {
            return;
        }
        BottomProgressDialog.dismissShown(activity, "test_archive_progress");
        // An exception from the run wins over both the errors list and the summary.
        if (this.error != null) {
            AppUtils.showExceptionDialog(activity, this.error);
            return;
        }
        Bundle args = new Bundle();
        if (!this.errors.isEmpty()) {
            // A copy of the failed items is handed to the dialog, so the dialog does not hold the
            // operation's own list.
            args.putParcelableArrayList("result_key", new ArrayList(this.errors));
            ArchiveErrorsDialog errorsDialog = new ArchiveErrorsDialog();
            errorsDialog.setArguments(args);
            errorsDialog.show(activity.getSupportFragmentManager(), "test_archive_errors");
        } else {
            args.putParcelable("result_key", this.result);
            TestArchiveResultDialog resultDialog = new TestArchiveResultDialog();
            resultDialog.setArguments(args);
            resultDialog.show(activity.getSupportFragmentManager(), "test_archive_result");
        }
    }
}
