/*
 * Keeps one browser tab's folder history as a stack of list states whose top is the folder shown.
 * Every navigation call changes the stack, clears the selection, raises loading and calls
 * loadInBackground. That call points the top state at the new folder and hands a LoadTask to the
 * io executor. The task's rows come back to submitResults on the main thread, which drops them if
 * the tab has moved to another folder and otherwise replaces the rows and bumps generation. Later
 * partial updates go through RefreshTask and applyDiff, and they apply only while their token
 * still equals generation.
 */
package app.archive;

import androidx.databinding.BaseObservable;
import androidx.databinding.ObservableArrayList;
import androidx.lifecycle.MutableLiveData;

import app.filelist.CategoryFileList;
import app.filelist.FileEntry;
import app.filelist.FileListModel;
import app.files.AppExecutors;
import app.files.ObservableMap;
import app.util.LruCache2;
import app.vfs.FilePath;

import com.dratenex.base.BaseApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * One tab of the file browser: the stack of folders opened in it, the rows of the folder shown,
 * the selected rows and the loading state. Listings are read on the io executor and applied on
 * the main thread under lock, tagged with a generation so that a stale result is dropped.
 */
public final class FileBrowserViewModel extends BaseObservable {
    /** Binding id of the listing: fired whenever the rows or the folder change. */
    public static final int LISTING_ID = 172;

    /** Kinds of the operations applyDiff takes: {kind, position, count or target position}. */
    public static final int DIFF_INSERT = 0;
    public static final int DIFF_REMOVE = 1;
    public static final int DIFF_MOVE = 2;
    public static final int DIFF_CHANGE = 3;

    public final BrowserCallback callback;
    public final AppExecutors executors;
    public final Object lock = new Object();
    /**
     * Raised by nextToken under lock each time the rows are replaced; a RefreshTask carries the
     * value it saw and does nothing once this has moved on.
     */
    public int generation;
    /**
     * The FileEntry rows bound to the list; submitResults and applyDiff change them inside
     * synchronized (lock).
     */
    public final ObservableArrayList items = new ObservableArrayList();
    /** Selected rows by path. */
    public final ObservableMap selected = new ObservableMap();
    /**
     * A stack of FileListModel states. The constructor and resetTo push one, goBack pops only
     * while more than one is left, and navigateBackTo keeps everything up to its match, so peek
     * never meets an empty stack here.
     */
    public final Stack history = new Stack();
    /** The folder the tab was opened on, the bottom of history. */
    public FileListModel currentNode;
    /** Scroll position (app.storage.IntPair) per folder. */
    public final LruCache2 cache = new LruCache2(64);
    /**
     * Written through setLoading on the caller's thread and read by observers of loadingLiveData.
     */
    public volatile boolean loading;
    /**
     * Set by goBack before a load and cleared in submitResults once the rows for that load are
     * shown.
     */
    public boolean navigatingUp;
    /** This model, posted whenever loading changes. */
    public final MutableLiveData loadingLiveData = new MutableLiveData();
    /** A row to scroll to. */
    public final MutableLiveData positionLiveData = new MutableLiveData();
    /** The ViewMode of the folder shown. */
    public final MutableLiveData viewState = new MutableLiveData();

    /**
     * Sets loading directly instead of through setLoading, so nothing is posted to loadingLiveData
     * for the first load.
     */
    public FileBrowserViewModel(BrowserCallback callback, AppExecutors executors, FilePath root, FilePath directory) {
        this.callback = callback;
        this.executors = executors;
        FileListModel state = createState(root, directory);
        this.history.push(state);
        this.currentNode = state;
        this.loading = true;
        loadInBackground(directory);
    }

    /**
     * The top of history; currentNode is not consulted here.
     */
    public final FileListModel currentState() {
        return (FileListModel) this.history.peek();
    }

    public final FilePath currentDirectory() {
        return currentState().getCurrentDirOrDefault();
    }

    /**
     * The installed-apps root and the media roots list through their own models; every other
     * folder through the plain one.
     */
    public final FileListModel createState(FilePath root, FilePath directory) {
        // The level is looked up by root, not by the folder opened; a missing entry or any level
        // other than 2 or 3 falls through to the plain FileListModel.
        Integer level = (Integer) BaseApp.instance.directoryLevels.get(root);
        if (level != null && level.intValue() == 2) {
            return new CategoryFileList(this, root, directory, 0);
        }
        if (level != null && level.intValue() == 3) {
            return new CategoryFileList(this, root, directory, 1);
        }
        return new FileListModel(this, root, directory);
    }

    /**
     * Opens a folder on top of the current one; back returns to it.
     */
    public final void pushState(FileListModel state) {
        // Clearing first unselects the rows of the folder being left, so loadInBackground hands an
        // empty selection to the new listing.
        clearSelection();
        this.history.push(state);
        setLoading(true);
        loadInBackground(state.getCurrentDirOrDefault());
    }

    public final void navigateTo(FilePath directory) {
        // Root and directory are the same path, so goBack in the new state pops it at once instead
        // of walking above the folder opened.
        pushState(createState(directory, directory));
    }

    /**
     * Replaces the whole history with one folder.
     */
    public final void resetTo(FilePath root, FilePath directory) {
        // currentNode is reassigned only here and in the constructor; pushState keeps the old
        // bottom state in it.
        clearSelection();
        FileListModel state = createState(root, directory);
        this.history.clear();
        this.history.push(state);
        this.currentNode = state;
        setLoading(true);
        loadInBackground(directory);
    }

    /**
     * Shows directory in the current tab state: the current folder again, or one below it.
     */
    public final void open(FilePath directory) {
        // No clearSelection and no setLoading on this path, so the selected paths travel with
        // loadInBackground and loading keeps its value.
        if (directory.isUnder(currentState().getRootOrDefault())) {
            loadInBackground(directory);
        } else {
            navigateTo(directory);
        }
    }

    /**
     * Pops folders until the one showing directory is on top; false when none is.
     */
    public final boolean navigateBackTo(FilePath directory) {
        // Searching from the top means the newest state showing directory wins. With history [A,
        // B, C] and B matching, i is 1 and only C is popped. With C matching, nothing is popped,
        // but the folder is still listed again.
        for (int i = this.history.size() - 1; i >= 0; i--) {
            FileListModel state = (FileListModel) this.history.get(i);
            if (state.getCurrentDirOrDefault().isSame(directory)) {
                clearSelection();
                while (this.history.size() > i + 1) {
                    this.history.pop();
                }
                setLoading(true);
                loadInBackground(directory);
                return true;
            }
        }
        return false;
    }

    /**
     * Back: up one folder inside the current state, else the previous state; false at the bottom.
     */
    public final boolean goBack() {
        FileListModel state = currentState();
        FilePath directory = state.getCurrentDirOrDefault();
        FilePath root = state.getRootOrDefault();
        // Example: root /sdcard with /sdcard/Music/Rock shown loads /sdcard/Music in the same
        // state. Once the folder equals the root, the previous state is popped and its own
        // currentDir, kept from when it was left, is listed.
        if (!directory.isSame(root) && directory.parent != null && directory.isUnder(root)) {
            setNavigatingUp(true);
            clearSelection();
            setLoading(true);
            loadInBackground(directory.parent);
            return true;
        }
        if (this.history.size() > 1) {
            setNavigatingUp(true);
            clearSelection();
            this.history.pop();
            setLoading(true);
            loadInBackground(currentDirectory());
            return true;
        }
        return false;
    }

    public final void setNavigatingUp(boolean navigatingUp) {
        this.navigatingUp = navigatingUp;
    }

    public final void setLoading(boolean loading) {
        this.loading = loading;
        // Posts the model rather than the flag, so observers read loading. postValue hands over
        // only the last value when several are posted before the main thread runs.
        this.loadingLiveData.postValue(this);
    }

    /**
     * Lists directory into the current state on the io executor; the rows reach submitResults on
     * the main thread, an error reaches MultiTaskRunnable kind 0 there.
     */
    public final void loadInBackground(FilePath directory) {
        FileListModel state = currentState();
        // Set before the worker starts, so currentDirectory already names the new folder.
        // submitResults and RefreshTask compare against it to drop results of earlier loads.
        state.currentDir = directory;
        // A fresh map of the selected paths, each with a null value, is what the worker receives,
        // not the live selection.
        HashMap previouslySelected = new HashMap();
        for (Object path : this.selected.keySet()) {
            previouslySelected.put(path, null);
        }
        this.executors.ioExecutor.execute(new LoadTask(this, state, directory, previouslySelected));
    }

    /**
     * Lists the current folder again and applies only the differences.
     */
    public final void reloadCurrent() {
        this.executors.ioExecutor.execute(new ActionRunnable(0, this));
    }

    /**
     * Shows the rows listed for directory unless the tab moved on meanwhile.
     */
    public final void submitResults(FilePath directory, List entries) {
        synchronized (this.lock) {
            // Checked under lock. Rows listed for a folder the tab has since left are thrown away,
            // while two loads of the same folder both get applied.
            if (!currentDirectory().isSame(directory)) {
                return;
            }
            // Moving the generation makes any pending RefreshTask built against the old rows drop
            // itself.
            nextToken();
            this.items.clear();
            this.items.addAll(entries);
            // The selection is rebuilt from the new rows' selected flags, keyed by each row's
            // file.
            this.selected.clear();
            for (Object entry : entries) {
                FileEntry fileEntry = (FileEntry) entry;
                if (fileEntry.selected) {
                    this.selected.put(fileEntry.file, fileEntry);
                }
            }
        }
        // Done outside the lock. LiveData.setValue must run on the main thread, which holds
        // because LoadTask reaches this method through mainExecutor.
        this.viewState.setValue(currentState().getViewMode());
        this.navigatingUp = false;
        setLoading(false);
        notifyPropertyChanged(LISTING_ID);
    }

    public final int nextToken() {
        return ++this.generation;
    }

    public final void clearSelection() {
        if (this.selected.isEmpty()) {
            return;
        }
        // Walks a copy of the values, so the loop does not iterate the live map while each row is
        // unselected; the map is emptied afterwards.
        for (Object entry : new ArrayList(this.selected.values())) {
            ((FileEntry) entry).setSelected(false);
        }
        this.selected.clear();
    }

    /**
     * Records the entry's new selected state.
     */
    public final void updateSelection(FileEntry entry) {
        // Keyed by entry.file, so a second row with the same file replaces the first one in the
        // map.
        if (entry.selected) {
            this.selected.put(entry.file, entry);
        } else {
            this.selected.remove(entry.file);
        }
    }

    public final List getSelectedItems() {
        return new ArrayList(this.selected.values());
    }

    /**
     * Brings items to entries through the given operations (each an int[] {kind, position,
     * count}, or {DIFF_MOVE, from, to}, in the order a ListUpdateCallback receives them), then
     * puts the new row objects in place and keeps the selection on them. Returns the final
     * position of the first inserted row when findInserted is set and a row was inserted, else -1.
     */
    public static int applyDiff(List diff, ObservableMap selected, ObservableArrayList items, List entries, boolean findInserted) {
        // First pass: inserts become null placeholders, removes and moves shift rows, and
        // DIFF_CHANGE does nothing because the second pass swaps every differing row anyway.
        // Example: items [a, b, c] with diff {REMOVE, 1, 1} then {INSERT, 0, 1} gives [a, c] and
        // then [null, a, c]. Against entries [x, a', c'], slot 0 is a placeholder, so the result
        // is 0.
        boolean inserted = false;
        for (Object o : diff) {
            int[] op = (int[]) o;
            switch (op[0]) {
                case DIFF_INSERT:
                    inserted = true;
                    ArrayList placeholders = new ArrayList(op[2]);
                    for (int i = 0; i < op[2]; i++) {
                        placeholders.add(null);
                    }
                    items.addAll(op[1], placeholders);
                    break;
                case DIFF_REMOVE:
                    // Clears count rows starting at position through a view of the list.
                    items.subList(op[1], op[1] + op[2]).clear();
                    break;
                case DIFF_MOVE:
                    // The target index is read after the row has been taken out, as a
                    // ListUpdateCallback move reports it.
                    items.add(op[2], items.remove(op[1]));
                    break;
                default:
                    break;
            }
        }
        IdentityHashMap previous = new IdentityHashMap();
        for (Object item : items) {
            if (item != null) {
                previous.put(item, Boolean.TRUE);
            }
        }
        int firstInserted = -1;
        int count = entries.size();
        for (int i = 0; i < count; i++) {
            Object entry = entries.get(i);
            // A slot past the current end or still holding null counts as newly inserted.
            boolean placeholder = i >= items.size() || items.get(i) == null;
            if (i >= items.size()) {
                items.add(entry);
            } else if (items.get(i) != entry) {
                items.set(i, entry);
            }
            if (firstInserted == -1 && placeholder) {
                firstInserted = i;
            }
        }
        // Trims trailing rows when items ended up longer than entries.
        while (items.size() > count) {
            items.remove(items.size() - 1);
        }
        // The selection is copied into kept first, because the loop below removes from and puts
        // into selected.
        Iterator it = selected.entrySet().iterator();
        HashMap kept = new HashMap();
        while (it.hasNext()) {
            Map.Entry selectedEntry = (Map.Entry) it.next();
            kept.put(selectedEntry.getKey(), selectedEntry.getValue());
        }
        for (Object key : kept.keySet()) {
            // Matches the old selected row against the new rows with indexOf. The new object found
            // is marked selected and stored under the same key; an entry with no match leaves the
            // selection.
            int index = entries.indexOf(kept.get(key));
            if (index == -1) {
                selected.remove(key);
            } else {
                FileEntry entry = (FileEntry) entries.get(index);
                entry.setSelected(true);
                selected.put(key, entry);
            }
        }
        // With findInserted unset or no DIFF_INSERT in diff, the result is -1 even if a
        // placeholder was filled.
        return findInserted && inserted ? firstInserted : -1;
    }

    /**
     * Reads one listing off the main thread.
     */
    public static final class LoadTask implements Runnable {
        public final FileBrowserViewModel viewModel;
        public final FileListModel state;
        public final FilePath directory;
        public final HashMap previouslySelected;

        public LoadTask(FileBrowserViewModel viewModel, FileListModel state, FilePath directory, HashMap previouslySelected) {
            this.viewModel = viewModel;
            this.state = state;
            this.directory = directory;
            this.previouslySelected = previouslySelected;
        }

        @Override
        public final void run() {
            AppExecutors executors = this.viewModel.executors;
            try {
                // Runs on the io thread. The state receives the snapshot of selected paths, and
                // any exception from the listing skips both follow-up tasks below.
                List entries = this.state.loadEntries(this.previouslySelected);
                // The rows go to the main thread before the second task starts on the io executor;
                // both tasks get the same list object.
                executors.mainExecutor.execute(new FileTask(this.viewModel, this.directory, entries, 1));
                // Folder sizes come later, row by row.
                executors.ioExecutor.execute(new FileTask(this.state, this.directory, entries, 0));
            } catch (Exception e) {
                // The error goes to the main thread together with the state and the folder that
                // failed.
                executors.mainExecutor.execute(new MultiTaskRunnable(this.viewModel, this.state, this.directory, e, 0));
            }
        }
    }

    /**
     * Shows a folder that lies under the current state's root in that state; false for a file or
     * a folder outside the root, which the caller opens another way. With clear set, the
     * selection is dropped first.
     */
    public final boolean tryOpen(FilePath file, boolean clear) {
        // Unlike open, a folder outside the root is refused rather than pushed as a new state, and
        // a file is refused too.
        if (!file.isDirectory() || !file.isUnder(currentState().getRootOrDefault())) {
            return false;
        }
        if (clear) {
            clearSelection();
        }
        setLoading(true);
        loadInBackground(file);
        return true;
    }
}
