/*
 * Runs background jobs for a FileBrowserViewModel, picked by mode. Mode 0 swaps entries whose file
 * is a key of a map for entries built from the mapped path; mode 1 removes the given paths and
 * adds them back; mode 2 creates a directory. Modes 0 and 1 work under `viewModel.lock`: they
 * build a sorted copy of the items only if the model still shows the given directory, diff it
 * against the current items, and post a RefreshTask or CommitTask with a fresh token to the main
 * executor. Mode 2 reports its outcome through a MutableLiveData as a result code.
 */
package app.archive;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import adapter.ListDiffCallback;
import app.filelist.FileEntry;
import app.filelist.FileListModel;
import app.mount.MountManager;
import app.files.ObservableMap;
import util.NameUtils;
import app.vfs.DataSource;
import app.vfs.FilePath;
import app.vfs.FileSystemRegistry;

public final class DispatchTask implements Runnable {

    public final int mode;
    /**
     * A FileBrowserViewModel in modes 0 and 1; the new directory's name in mode 2.
     */
    public final Object target;
    public final FilePath file;
    /**
     * In mode 0, a map from old FilePath to new path; in mode 1, the collection of paths to
     * insert; in mode 2, the MutableLiveData that receives the result.
     */
    public final Object extra;
    /**
     * In mode 0, passed on to RefreshTask. In mode 1, whether CommitTask scrolls to the change. In
     * mode 2, whether to call `FilePath.mkdirs` directly instead of going through the registered
     * file system.
     */
    public final boolean flag;

    public DispatchTask(FileBrowserViewModel viewModel, FilePath file, Object extra, boolean flag, int mode) {
        this.mode = mode;
        this.target = viewModel;
        this.file = file;
        this.extra = extra;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                final FileBrowserViewModel viewModel = (FileBrowserViewModel) this.target;
                final FilePath file = this.file;
                final Map nameMap = (Map) this.extra;
                final boolean refreshOnly = this.flag;
                synchronized (viewModel.lock) {
                    FileListModel state = viewModel.currentState();
                    // A listing for a directory the model has already left is dropped without
                    // posting anything.
                    if (state.getCurrentDirOrDefault().isSame(file)) {
                        final ObservableMap selected = viewModel.selected;
                        // Entries whose file is not in the map are reused unchanged. Focused
                        // entries are collected from the old items, not from the replacements.
                        final ArrayList items = new ArrayList<>(viewModel.items.size());
                        final ArrayList focused = new ArrayList<>(viewModel.items.size());
                        for (final FileEntry entry : (Iterable<FileEntry>) viewModel.items) {
                            final FilePath updated = (FilePath) nameMap.get(entry.file);
                            if (updated != null) {
                                items.add(state.createEntry(updated));
                            } else {
                                items.add(entry);
                            }

                            if (entry.focused) {
                                focused.add(entry);
                            }
                        }
                        // Sorted in place before the diff, so the diff targets the order the list
                        // will actually show.
                        state.sortEntries(file, items);
                        final ArrayList entryDiff = NameUtils.diff(new ListDiffCallback(viewModel.items, items));
                        final int generation = viewModel.nextToken();
                        viewModel.executors.mainExecutor.execute(new RefreshTask(viewModel, file, generation, focused, entryDiff, selected, items, refreshOnly));
                    }
                }
                return;
            }
            case 1: {
                final FileBrowserViewModel modelViewRef = (FileBrowserViewModel) this.target;
                final FilePath locationPath = this.file;
                final Collection<FilePath> inserted = (Collection<FilePath>) this.extra;
                final boolean applyChanges = this.flag;
                synchronized (modelViewRef.lock) {
                    FileListModel currentState = modelViewRef.currentState();
                    if (currentState.getCurrentDirOrDefault().isSame(locationPath)) {
                        final ArrayList<FileEntry> filteredFiles = new ArrayList<>(modelViewRef.items.size() + inserted.size());
                        final ArrayList<FileEntry> affectedEntries = new ArrayList<>();
                        int insertedFileCount = 0;
                        int insertedDirectoryCount = 0;
                        for (FileEntry existingEntry : (Iterable<FileEntry>) modelViewRef.items) {
                            // Paths being inserted are first removed from the old items, so an
                            // existing path is replaced rather than duplicated. Example: items a,
                            // b, c with inserted {b, d} give a, c, then b, d: four entries before
                            // sorting.
                            if (inserted.contains(existingEntry.file)) {
                                continue;
                            }
                            filteredFiles.add(existingEntry);
                            if (existingEntry.directory) {
                                ++insertedDirectoryCount;
                            } else {
                                ++insertedFileCount;
                            }
                            if (existingEntry.focused) {
                                affectedEntries.add(existingEntry);
                            }
                        }
                        for (final FilePath added : inserted) {
                            final FileEntry fileEntry = currentState.createEntry(added);
                            filteredFiles.add(fileEntry);
                            if (fileEntry.directory) {
                                ++insertedDirectoryCount;
                            } else {
                                ++insertedFileCount;
                            }
                        }
                        currentState.sortEntries(locationPath, filteredFiles);
                        // The counts cover the whole rebuilt list, kept and added; the example
                        // yields totals over a, c, b and d. `empty` is true only when both counts
                        // are 0.
                        currentState.fileCount = insertedFileCount;
                        currentState.dirCount = insertedDirectoryCount;
                        currentState.empty = insertedFileCount == 0 && insertedDirectoryCount == 0;
                        final ArrayList fileDiff = NameUtils.diff(new ListDiffCallback(modelViewRef.items, filteredFiles));
                        final int token = modelViewRef.nextToken();
                        modelViewRef.executors.mainExecutor.execute(new CommitTask(modelViewRef, locationPath, token, affectedEntries, fileDiff, filteredFiles, applyChanges));
                    }
                }
                return;
            }
            default: {
                final FilePath filePath = this.file;
                final String newDirectoryName = (String) this.target;
                final androidx.lifecycle.MutableLiveData resultLiveData = (androidx.lifecycle.MutableLiveData) this.extra;
                final boolean direct = this.flag;
                try {
                    // Creating inside the search-results tree or under a missing path is rejected.
                    // Both throws land in the catch, which posts a FileEntry built with no code.
                    if (filePath.isUnder(MountManager.searchResultRoot)) {
                        throw new IOException("Can't create in search directory.");
                    }
                    if (!filePath.exists()) {
                        throw new IOException("Can't create file.");
                    }
                    final FilePath directory = filePath.child(newDirectoryName);
                    // An existing child posts code 1 without touching the file system. Otherwise
                    // code 0 means created and 2 means mkdirs returned false, and only these two
                    // carry the new path.
                    if (directory.exists()) {
                        resultLiveData.postValue(new app.files.task.FileEntry(1));
                    } else {
                        boolean created;
                        if (direct) {
                            created = directory.mkdirs();
                        } else {
                            // Without the direct flag, the path is resolved to its data source and
                            // created through that file system at its mount point.
                            final DataSource dataSource = FileSystemRegistry.resolve(directory);
                            created = dataSource.fileSystem.mkdirs(dataSource.mountPoint, directory);
                        }

                        final app.files.task.FileEntry result = new app.files.task.FileEntry(created ? 0 : 2);
                        result.file = directory;
                        resultLiveData.postValue(result);
                    }
                } catch (Exception e) {
                    resultLiveData.postValue(new app.files.task.FileEntry());
                }
                return;
            }
        }
    }

    /**
     * Mode 2 constructor. The name is stored in `target`, which is why mode 2 casts `target` to
     * String.
     */
    public DispatchTask(FilePath file, String name, androidx.lifecycle.MutableLiveData result, boolean flag) {
        this.mode = 2;
        this.file = file;
        this.target = name;
        this.extra = result;
        this.flag = flag;
    }
}
