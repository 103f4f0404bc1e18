/*
 * Runs a prepared diff against the tab's rows, checking that the folder is still the one the diff
 * was built for. Under lock, it also checks that no rows were replaced since the token was taken.
 * It then collapses the focused entries, runs applyDiff, and posts the scroll position and the
 * listing change.
 */
package app.archive;

import java.util.ArrayList;

import app.files.ObservableMap;
import app.filelist.FileEntry;
import app.vfs.FilePath;

/**
 * Applies a listing rebuilt by DispatchTask mode 0 (renamed entries, re-sorted) on the worker
 * executor, unless the directory changed or a newer token was issued. Unless refreshOnly is set,
 * the list scrolls to the first inserted row.
 */
public final class RefreshTask implements Runnable {

    public final FileBrowserViewModel viewModel;
    public final FilePath directory;
    public final int token;
    public final ArrayList focusedEntries;
    public final ArrayList diff;
    public final ObservableMap selected;
    public final ArrayList entries;
    public final boolean refreshOnly;

    public RefreshTask(FileBrowserViewModel viewModel, FilePath directory, int token, ArrayList focusedEntries, ArrayList diff, ObservableMap selected, ArrayList entries, boolean refreshOnly) {
        this.viewModel = viewModel;
        this.directory = directory;
        this.token = token;
        this.focusedEntries = focusedEntries;
        this.diff = diff;
        this.selected = selected;
        this.entries = entries;
        this.refreshOnly = refreshOnly;
    }

    @Override
    public final void run() {
        // This first check runs without the lock; the token check below is the one made under it.
        if (!viewModel.currentDirectory().isSame(directory)) {
            return;
        }
        synchronized (viewModel.lock) {
            // Example: a task built with token 4 after submitResults has raised generation to 5
            // does nothing, since its diff describes rows that are no longer there.
            if (viewModel.generation == token) {
                // Bumped before applying, so another task prepared with the same token is dropped.
                viewModel.nextToken();
                for (FileEntry entry : (ArrayList<FileEntry>) focusedEntries) {
                    // Focused entries are collapsed before applyDiff puts the new row objects in
                    // place.
                    entry.setExpanded(false);
                }
                int position = FileBrowserViewModel.applyDiff(diff, selected, viewModel.items, entries, !refreshOnly);
                if (!refreshOnly && position != -1) {
                    // posted with postValue, so this may run off the main thread; 172 is
                    // LISTING_ID.
                    viewModel.positionLiveData.postValue(position);
                }
                viewModel.notifyPropertyChanged(172);
            }
        }
    }
}
