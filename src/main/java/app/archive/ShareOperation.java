/*
 * Runs a charset conversion over the selected paths on the background thread. All paths share one
 * CompositeCache converter and one temporary directory. Folders are walked through
 * AppUtils.traverseNodes with the filter and depth, while plain files go straight to the
 * converter. onStart and onFinished show and close a progress dialog under the same tag, and
 * onFinished reports the stored error and calls the view model.
 */
package app.archive;

import androidx.appcompat.app.AppCompatActivity;

import app.db.statements.CompositeCache;
import app.dialogs.BottomProgressDialog;
import app.dialogs.OperationFragment;
import app.files.AppUtils;
import app.files.Filter;
import app.vfs.ArchiveItem;
import app.vfs.FilePath;

import com.dratenex.base.BaseApp;
import com.dratenex.files.operations.AbstractOperation;

import in.mfile.R;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The charset conversion of the selected files: a text file is converted itself, a folder's files
 * that the filter accepts down to depth levels. name and mime are the source and target charset
 * names; currentPath is the path being converted; the first error met is kept in error.
 */
public final class ShareOperation extends AbstractOperation {
    public String name;
    public String mime;
    /**
     * Volatile because it is written on the background thread and may be read from others;
     * setCurrentPath also shows it as the message.
     */
    public volatile String currentPath;
    public volatile boolean cancelled;
    public final ArrayList files;
    public final Filter filter;
    public final int depth;
    public final ArchiveMainViewModel viewModel;

    public ShareOperation(AppCompatActivity activity, ArrayList files, String name, String mime, Filter filter, int depth, ArchiveMainViewModel viewModel) {
        super(activity);
        this.files = files;
        this.name = name;
        this.mime = mime;
        this.filter = filter;
        this.depth = depth;
        this.viewModel = viewModel;
    }

    public void setCurrentPath(String path) {
        this.currentPath = path;
        setMessage(path);
    }

    /**
     * Each file is converted into a temporary directory and copied back over itself (CompositeCache
     * kind 7 does one file).
     */
    @Override
    public final void doInBackground() throws IOException {
        setTitle(BaseApp.instance.getString(R.string.charset_conversion));
        // The temporary directory is closed when the loop ends, including on the early return for
        // a cancel and on an exception.
        try (ArchiveItem temp = BaseApp.instance.getTempDirScheduler().createTempDir("charset")) {
            // One converter is built for every selected path, so all of them share the same
            // temporary directory.
            CompositeCache converter = new CompositeCache(7, this, temp);
            for (Object selected : this.files) {
                FilePath file = (FilePath) selected;
                if (file.isDirectory()) {
                    AppUtils.traverseNodes(file, this.depth, this.filter, converter);
                } else if (!converter.matches(file)) {
                    converter.onFile(file);
                }
                // Checked between selected paths, after the current one has been handled.
                if (this.cancelled) {
                    return;
                }
            }
        }
    }

    @Override
    public final int getOperationType() {
        return 11;
    }

    @Override
    public final void cleanup() {
        this.cancelled = true;
    }

    /**
     * Shows the progress with its cancel button.
     */
    @Override
    public final void onStart() {
        AppCompatActivity activity = getActivity();
        if (activity != null) {
            // Shown under the tag that onFinished dismisses; with no activity, nothing is shown.
            OperationFragment.create(this.id, BottomProgressDialog.class).show(activity.getSupportFragmentManager(), "charset_progress");
        }
    }

    /**
     * Closes the progress, shows an error if one was met and lists the tabs again.
     */
    @Override
    public final void onFinished() {
        AppCompatActivity activity = getActivity();
        if (activity != null) {
            BottomProgressDialog.dismissShown(activity, "charset_progress");
        }
        // error is the inherited field that holds a failure of the run.
        if (this.error != null) {
            AppUtils.showExceptionDialog(activity, this.error);
        }
        if (this.viewModel != null) {
            // Skipped when the operation was built without a view model.
            this.viewModel.i();
        }
    }
}
