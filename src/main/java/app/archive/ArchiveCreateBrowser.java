package app.archive;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import app.dialogs.BottomProgressDialog;
import app.dialogs.OperationFragment;
import app.filelist.SearchResults;
import app.files.AppUtils;
import app.mount.MountManager;
import app.operation.SearchEntry;
import in.mfile.R;

import app.files.AndFilter;
import app.vfs.FilePath;
import app.operation.ScanTask;

import com.dratenex.files.ui.FileManagerActivity;
import com.dratenex.protect.NativeUtil;

/**
 * Scan task tied to the archive view model.
 */
public final class ArchiveCreateBrowser extends ScanTask {
    public final FileBrowserViewModel holder;
    public final ArchiveMainViewModel viewModel;

    static {
        NativeUtil.classesInit0(3);
    }

    public ArchiveCreateBrowser(
            FileManagerActivity context, FilePath path, int mode,
            AndFilter filter, ArchiveMainViewModel viewModel) {
        super(context, path, mode, filter);
        this.viewModel = viewModel;
        // The holder is read from the title once here, and the cast fails if the title value is
        // not an FileBrowserViewModel.
        this.holder = (FileBrowserViewModel) viewModel.title.get();
    }

    /** A search whose results open in the given browser (the file picker's). */
    public ArchiveCreateBrowser(
            app.filemanager.bridge.BaseAppActivity context, FilePath path, int mode,
            AndFilter filter, FileBrowserViewModel holder) {
        super(context, path, mode, filter);
        this.viewModel = null;
        this.holder = holder;
    }

    /**
     * Shows the search's progress with its cancel button.
     */
    @Override
    public final void onStart() {
        AppCompatActivity activity = getActivity();
        if (activity != null) {
            setTitle(activity.getString(R.string.searching));
            setMessage(this.root.getPath());
            OperationFragment.create(this.id, BottomProgressDialog.class).show(activity.getSupportFragmentManager(), "search_progress");
        }
    }

    @Override
    public final native void onViewBound(View view);

    /**
     * Closes the progress and opens the files found as a folder on top of the tab's folder; back
     * returns to it.
     */
    @Override
    public final void onFinished() {
        AppCompatActivity activity = getActivity();
        if (activity != null) {
            BottomProgressDialog.dismissShown(activity, "search_progress");
        }
        if (this.error != null) {
            AppUtils.showExceptionDialog(activity, this.error);
            return;
        }
        ArrayList entries = new ArrayList();
        for (Object found : this.results) {
            FilePath path = (FilePath) found;
            entries.add(new SearchEntry(path, path.name));
        }
        this.holder.pushState(new SearchResults(this.holder, MountManager.searchResultRoot, entries, 1));
    }
}
