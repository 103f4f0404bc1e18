/*
 * Runs inside the FileOperation framework: onStart shows a progress dialog tagged create_progress,
 * doInBackground builds the archive, cleanup asks it to stop, and onFinished removes the dialog by
 * that tag and reports any error. doInBackground flattens the selection into two index-aligned
 * lists, sources and names, and the inner Items callback serves the j7zip writer from them, with
 * progress and cancellation passing through the shared CopyProgressListener.
 */
package app.archive;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.dialogs.ExtractProgressDialog;
import app.dialogs.OperationFragment;
import app.files.AppUtils;

import com.dratenex.base.BaseApp;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import app.archive3.ArchiveFormat;
import app.operation.CopyProgressListener;
import app.operation.FileOperation;
import app.ui.util2.FileDescriptors;
import app.vfs.FilePath;
import app.vfs.FileSystemRegistry;
import mao.commons.j7zip.J7zip;
import mao.commons.j7zip.NativeOutItem;
import mao.commons.j7zip.OutArchive;
import mao.commons.j7zip.cb.IArchiveUpdateCallback;
import mao.commons.j7zip.cb.InStream;

/**
 * Creates the archive file from the selected files and folders (folders with everything in
 * them), named relative to their parent. formats is applied in order: "tar.gz" first writes a
 * tar, then gzips it; every step but the last writes to a file in the cache directory.
 */
public final class DirectoryLoadOperation extends FileOperation {
    public final List files;
    public final FilePath target;
    /**
     * ArchiveFormat steps in the order they are written; only the last one writes target.
     */
    public final List formats;
    public final String password;
    public final String encryption;
    public final String method;
    public final int levelIndex;
    public final boolean solid;
    public final ArchiveMainViewModel viewModel;
    public final CopyProgressListener listener;

    public DirectoryLoadOperation(AppCompatActivity activity, List files, FilePath target, List formats,
                                  String password, String encryption, String method, int levelIndex,
                                  boolean solid, ArchiveMainViewModel viewModel) {
        super(activity);
        this.files = files;
        this.target = target;
        this.formats = formats;
        this.password = password;
        this.encryption = encryption;
        this.method = method;
        this.levelIndex = levelIndex;
        this.solid = solid;
        this.viewModel = viewModel;
        // The one listener shared by every step and by Items; cleanup sets its cancelled flag.
        this.listener = new CopyProgressListener(this);
    }

    @Override
    public void doInBackground() throws IOException {
        ArrayList<FilePath> sources = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        // Each selected entry is named by its own name and its contents by relative paths:
        // selecting folder docs with a.txt inside gives sources docs and docs/a.txt under the
        // names docs and docs/a.txt.
        for (FilePath file : (List<FilePath>) files) {
            collect(file, file.name, sources, names);
        }
        // With an empty formats list the loop never runs and nothing is written.
        int count = formats.size();
        for (int step = 0; step < count; step++) {
            ArchiveFormat format = (ArchiveFormat) formats.get(step);
            // Intermediate names carry the operation id and the step, so different operations and
            // steps get different cache files: with id 7 and formats tar then gzip, step 0 writes
            // archive-7-0 in the cache and step 1 writes target.
            FilePath out = step == count - 1 ? target : FileSystemRegistry.fromPath(
                    new File(BaseApp.instance.getCacheDir(), "archive-" + id + "-" + step).getPath());
            OutArchive archive = J7zip.createOutArchive(format);
            // The dialog gives the level's value (0 to 9; 11 asks for Zopfli's best).
            archive.properties.put("x", levelIndex);
            archive.properties.put("s", solid);
            // A null method or encryption leaves that property unset.
            if (method != null) {
                archive.properties.put("m", method);
            }
            if (encryption != null) {
                archive.properties.put("em", encryption);
            }
            try {
                archive.updateItems(FileDescriptors.openOutStream(out), sources.size(), new Items(sources, names));
            } finally {
                archive.close();
            }
            // From step 1 on, the single source is the previous step's cache file, so it is
            // deleted once packed; step 0's sources are the user's files and are never deleted
            // here.
            if (step > 0) {
                sources.get(0).delete();
            }
            // Cancellation is checked only after a whole step: that step's output is deleted and
            // the later steps are skipped.
            if (listener.cancelled) {
                out.delete();
                return;
            }
            // The next format packs this step's output as its one item.
            sources = new ArrayList<>(Collections.singletonList(out));
            // The intermediate file goes in under target's name, so with tar.gz the tar inside the
            // gzip is named like the final archive.
            names = new ArrayList<>(Collections.singletonList(target.name));
        }
    }

    /**
     * Depth-first, parent before children, so a folder's item always comes before its contents;
     * each child gets the parent's name, a slash and its own name.
     */
    private static void collect(FilePath file, String name, List<FilePath> sources, List<String> names) {
        sources.add(file);
        names.add(name);
        if (file.isDirectory()) {
            for (FilePath child : file.listChildren()) {
                collect(child, name + "/" + child.name, sources, names);
            }
        }
    }

    @Override
    public int getOperationType() {
        return 6;
    }

    /**
     * Shows the progress dialog.
     */
    @Override
    public void onStart() {
        AppCompatActivity activity = getActivity();
        // With no activity attached, no dialog is shown.
        if (activity != null) {
            OperationFragment.create(this.id, ExtractProgressDialog.class).show(activity.getSupportFragmentManager(), "create_progress");
        }
    }

    /**
     * Closes the progress dialog, shows an error, and lists the tabs again.
     */
    @Override
    public void onFinished() {
        AppCompatActivity activity = getActivity();
        if (activity != null) {
            // Pending transactions run first so a dialog whose show is still queued can be found
            // by its tag and dismissed.
            activity.getSupportFragmentManager().executePendingTransactions();
            Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("create_progress");
            // instanceof also covers a missing dialog, since findFragmentByTag then returns null;
            // dismissAllowingStateLoss lets it close even after the activity saved its state.
            if (dialog instanceof ExtractProgressDialog) {
                ((ExtractProgressDialog) dialog).aborted = true;
                ((ExtractProgressDialog) dialog).dismissAllowingStateLoss();
            }
            if (this.error != null) {
                AppUtils.showExceptionDialog(activity, this.error);
            }
        }
        this.viewModel.i();
    }

    @Override
    public void cleanup() {
        // Only sets the flag; doInBackground sees it after the current step and removes that
        // step's output.
        listener.cancelled = true;
    }

    @Override
    public FilePath getFile() {
        return target;
    }

    @Override
    public Collection getResultFiles() {
        return Collections.singletonList(target);
    }

    /**
     * Describes each source as a new item and hands out its data; progress goes to the listener.
     */
    public final class Items implements IArchiveUpdateCallback {
        public final List<FilePath> sources;
        public final List<String> names;
        /**
         * The last completed count the archive library passed to setCompleted.
         */
        public long done;

        public Items(List<FilePath> sources, List<String> names) {
            this.sources = sources;
            this.names = names;
        }

        @Override
        public void setTotal(long total) {
            listener.setTotal(total);
        }

        @Override
        public boolean setCompleted(long completed) {
            done = completed;
            // The listener's answer goes back to the archive library as setCompleted's result.
            return listener.reportProgress(completed, target.name);
        }

        @Override
        public long getUpdateItemInfo(int index) {
            FilePath source = sources.get(index);
            NativeOutItem item = NativeOutItem.obtain();
            item.setNewProps();
            item.setPath(names.get(index));
            // Folders become directory items with no data or size; only files get new data and
            // their size.
            if (source.isDirectory()) {
                item.setDirectory(true);
            } else {
                item.setNewData();
                item.setSize(source.getSize());
            }
            item.setMTime(source.getLastModified());
            // The native item is handed back as a raw pointer for the library to read.
            return item.getRawPointer();
        }

        @Override
        public InStream getStream(int index) throws IOException {
            FilePath source = sources.get(index);
            // Folders get a null stream, matching the no-data item getUpdateItemInfo describes for
            // them.
            return source.isDirectory() ? null : FileDescriptors.openInStream(source, null);
        }

        @Override
        public void setOperationResult(int operationResult) throws IOException {
            // Any result other than 0 is turned into an IOException carrying a message built from
            // that code.
            if (operationResult != 0) {
                throw new IOException(com.bumptech.glide.d_2.x(operationResult));
            }
        }

        @Override
        public String cryptoGetTextPassword() {
            // Returns the password given to the operation as it is, null included.
            return password;
        }
    }
}
