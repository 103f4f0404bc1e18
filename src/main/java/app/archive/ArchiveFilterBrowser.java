/*
 * Extracts one archive into a root folder as a tracked operation. onStart shows the
 * "extract_progress" dialog. doInBackground opens the file as a stream, picks the format from the
 * name with z, and runs the 7-Zip binding's extraction with a callback that reports through the
 * shared CopyProgressListener. cleanup flags that listener as cancelled. onFinished closes the
 * dialog, shows any error, and reloads every tab through the view model held in presenter.
 */
package app.archive;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.actions.KindedCallback;
import app.archive3.ArchiveFormat;
import app.vfs.FilePath;
import app.operation.CopyProgressListener;
import app.operation.FileOperation;
import app.operation.LazyName;

import com.dratenex.protect.NativeUtil;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Locale;

import androidx.fragment.app.Fragment;

import app.archive2.ArchiveOpenCallback;
import app.dialogs.ExtractProgressDialog;
import app.dialogs.OperationFragment;
import app.files.AppUtils;
import app.ui.util2.FileDescriptors;
import extract.ArchiveExtractCallback;
import mao.commons.j7zip.FileInStream;
import mao.commons.j7zip.InArchive;
import java.util.Collection;
import java.util.List;

public final class ArchiveFilterBrowser extends FileOperation {
    public final FilePath archive;
    public final FilePath root;
    public final Charset charset;
    public final CopyProgressListener adapter;
    public final KindedCallback presenter;
    public List results;

    static {
        NativeUtil.classesInit0(13);
    }

    public ArchiveFilterBrowser(
            AppCompatActivity context, FilePath archive, FilePath root,
            Charset charset, ArchiveMainViewModel viewModel) {
        super(context);
        this.archive = archive;
        this.root = root;
        this.charset = charset;
        // One LazyName of the archive is shared. The progress listener keeps it as its resolver,
        // and doInBackground hands that same object to the open callback.
        this.adapter = new CopyProgressListener(this, new LazyName(archive));
        this.presenter = new KindedCallback(1, viewModel);
    }

    /**
     * The format an archive's name tells, the first part of a volume set by the name before
     * ".001"; null lets the engine detect it.
     */
    public static ArchiveFormat z(FilePath path) {
        // For example, "Backup.ZIP.001" becomes "backup.zip" and so looks up "zip". A name with no
        // dot is looked up whole.
        String name = path.name.toLowerCase(Locale.ROOT);
        if (name.endsWith(".001")) {
            name = name.substring(0, name.length() - 4);
        }
        String extension = name.substring(name.lastIndexOf('.') + 1);
        // The alias table is tried first, then each format's label with case ignored. If neither
        // matches, the result is null.
        ArchiveFormat format = (ArchiveFormat) ArchiveFormat.BY_ALIAS.get(extension);
        if (format != null) {
            return format;
        }
        for (ArchiveFormat value : ArchiveFormat.values()) {
            if (value.label.equalsIgnoreCase(extension)) {
                return value;
            }
        }
        return null;
    }

    /**
     * Extracts every item of the archive below root; the password is asked for when an item
     * needs one.
     */
    @Override
    public final void doInBackground() throws IOException {
        setTitle(this.archive.name);
        // Both resources close in reverse order, the archive before its stream, also when
        // extraction throws.
        try (FileInStream stream = FileDescriptors.openInStream(this.archive, null);
             InArchive inArchive = new InArchive(z(this.archive), stream,
                     new ArchiveOpenCallback(this.archive, (LazyName) this.adapter.resolver, null))) {
            // The charset is set before extracting, so item names decode with it.
            inArchive.charset = this.charset;
            if (!this.root.exists()) {
                this.root.mkdirs();
            }
            ArchiveExtractCallback callback = new ArchiveExtractCallback(inArchive, this.archive, this.root, this.adapter);
            inArchive.extract(null, false, callback);
            // finish runs only when extract returns normally.
            callback.finish();
        }
        // After a failure results stays null, and getResultFiles then gives an empty list.
        this.results = Collections.singletonList(this.root);
    }

    @Override
    public final int getOperationType() {
        return 4;
    }

    @Override
    public final void cleanup() {
        // This is the cancel flag of the listener the extraction reports through.
        this.adapter.cancelled = true;
    }

    /**
     * Shows the progress dialog.
     */
    @Override
    public final void onStart() {
        AppCompatActivity activity = getActivity();
        if (activity != null) {
            OperationFragment.create(this.id, ExtractProgressDialog.class).show(activity.getSupportFragmentManager(), "extract_progress");
        }
    }

    @Override
    public final void onViewBound(View view) {
    }

    /**
     * Closes the progress dialog, shows an error, and lists the tabs again.
     */
    @Override
    public final void onFinished() {
        AppCompatActivity activity = getActivity();
        if (activity != null) {
            // A quick extraction ends before the dialog's transaction ran.
            activity.getSupportFragmentManager().executePendingTransactions();
            Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("extract_progress");
            if (dialog instanceof ExtractProgressDialog) {
                ((ExtractProgressDialog) dialog).aborted = true;
                ((ExtractProgressDialog) dialog).dismissAllowingStateLoss();
            }
            if (this.error != null) {
                // The error shows only while the activity exists; the tabs reload either way.
                AppUtils.showExceptionDialog(activity, this.error);
            }
        }
        ((ArchiveMainViewModel) this.presenter.target).i();
    }

    @Override
    public final FilePath getFile() {
        return this.archive;
    }

    @Override
    public final Collection getResultFiles() {
        return this.results != null ? this.results : Collections.emptyList();
    }
}
