/*
 * Main-thread step that applies a precomputed directory listing to a FileBrowserViewModel. It does
 * nothing if the model has since moved to another directory or holds a different generation.
 * Otherwise, under the model's lock, it advances the generation, collapses the focused entries,
 * applies the diff to the items and selection, optionally posts the changed position, and notifies
 * bound views.
 */
package app.archive;

import java.util.ArrayList;

import app.filelist.FileEntry;
import app.vfs.FilePath;

/**
 * Applies a listing built by DispatchTask mode 1 on the main thread, unless the directory
 * changed or a newer token was issued.
 */
public final class CommitTask implements Runnable {

    public final FileBrowserViewModel viewModel;
    public final FilePath directory;
    public final int token;
    public final ArrayList focusedEntries;
    public final ArrayList diff;
    public final ArrayList entries;
    public final boolean scrollToChange;

    public CommitTask(FileBrowserViewModel viewModel, FilePath directory, int token, ArrayList focusedEntries, ArrayList diff, ArrayList entries, boolean scrollToChange) {
        this.viewModel = viewModel;
        this.directory = directory;
        this.token = token;
        this.focusedEntries = focusedEntries;
        this.diff = diff;
        this.entries = entries;
        this.scrollToChange = scrollToChange;
    }

    @Override
    public final void run() {
        // The directory check runs before the lock is taken; the generation check inside the lock
        // rejects listings that later ones have overtaken.
        if (!viewModel.currentDirectory().isSame(directory)) {
            return;
        }
        synchronized (viewModel.lock) {
            // Only the most recent submitted listing is applied.
            if (viewModel.generation == token) {
                // Advancing the generation once accepted means this same listing cannot be applied
                // twice.
                viewModel.nextToken();
                for (FileEntry entry : (ArrayList<FileEntry>) focusedEntries) {
                    entry.setExpanded(false);
                }
                int position = FileBrowserViewModel.applyDiff(diff, viewModel.selected, viewModel.items, entries, true);
                // A position of -1 is never posted, and nothing is posted unless the caller asked
                // to scroll.
                if (scrollToChange && position != -1) {
                    viewModel.positionLiveData.postValue(position);
                }
                viewModel.notifyPropertyChanged(172);
            }
        }
    }
}
