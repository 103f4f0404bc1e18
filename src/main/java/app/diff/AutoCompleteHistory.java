/*
 * Keeps a short autocomplete history in one mode and a linked chain of diff changes in the other,
 * sharing the same four fields. The two-argument constructor with mode 1 creates the Room database
 * on first use, opens a SavedStateByteOutput over its DAO, and starts an asynchronous load whose
 * result reaches a DispatchObserver. recordEntry and removeEntry update the in-memory list first
 * and then hand the change to the store on its I/O executor, so they need the mode 1 setup. Any
 * other mode, or the no-argument constructor, prepares the fields for addDiff.
 */
package app.diff;

import app.archive.FileTask;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import app.files.AppExecutors;
import app.hex.key.HistoryEntry;
import app.hex.state.SavedStateByteOutput;

import tasks.LoadTask;

import com.dratenex.aterm.DispatchObserver;
import com.dratenex.base.BaseApp;
import com.dratenex.util.autocomplete.db.AutoCompleteDatabase;

import java.util.ArrayList;

import androidx.databinding.ObservableArrayList;
import searchtext.SearchTextDao;
import androidx.room.Room;
import app.hex.model.EntryKey;

public final class AutoCompleteHistory {
    // In history mode origin is the entry limit and modified is stored with each entry;
    // in diff mode they are the running line positions and repository/list are the first/last change.
    public int origin;
    public int modified;
    public Object list;
    public Object repository;

    /**
     * mode selects the layout: 1 builds the history with value stored as modified on each entry,
     * and any other number just seeds both running positions with value.
     */
    public AutoCompleteHistory(int value, int mode) {
        switch (mode) {
            case 1:
                {
                    list = new ObservableArrayList();
                    modified = value;
                    origin = 15;
                    BaseApp app = BaseApp.instance;
                    // Double-checked creation: the second null test inside the class lock stops
                    // two threads that both saw null from building two databases.
                    if (AutoCompleteDatabase.instance == null) {
                        Class<AutoCompleteDatabase> databaseClass = AutoCompleteDatabase.class;
                        synchronized (databaseClass) {
                            if (AutoCompleteDatabase.instance == null) {
                                AutoCompleteDatabase.instance = Room.databaseBuilder(app, databaseClass, "autocomplete.db").build();
                            }
                        }
                    }
                    SearchTextDao dao = AutoCompleteDatabase.instance.getSearchTextDao();
                    AppExecutors executors = BaseApp.instance.dbExecutor;
                    // The store is kept in repository so later edits can reach its owner's I/O
                    // executor.
                    SavedStateByteOutput repo = (SavedStateByteOutput) (this.repository = new SavedStateByteOutput(dao, executors));
                    MutableLiveData result = new MutableLiveData();
                    // The load runs off the calling thread; its outcome arrives through the
                    // LiveData, not as a return value.
                    executors.ioExecutor.execute(new LoadTask(repo, value, result, 3));
                    result.observeForever(new DispatchObserver(8, this));
                    return;
                }
            default:
                origin = value;
                modified = value;
                return;
        }
    }

    /**
     * Records a change starting at the current positions, with originIndex stored as deleted and
     * modifiedIndex as inserted, then advances both positions by those counts; e.g. origin 3,
     * modified 5, addDiff(2, 1) stores line0 3, line1 5 and leaves origin 5, modified 6.
     */
    public void addDiff(int originIndex, int modifiedIndex) {
        int originLine;
        int modifiedLine;
        DiffChange change = new DiffChange(originLine = origin, modifiedLine = modified, originIndex, modifiedIndex, 0);
        DiffChange last = (DiffChange) list;
        // The first change becomes the head in repository; each later one is linked from the
        // previous change's buffer.
        if (last != null) {
            last.buffer = change;
        } else {
            repository = change;
        }
        list = change;
        origin = originLine + originIndex;
        modified = modifiedLine + modifiedIndex;
    }

    /**
     * Null or empty text is ignored; otherwise the entry moves to the front, the list is capped at
     * origin, and all ranks are rewritten and saved.
     */
    public void recordEntry(String s) {
        int limit = origin;
        ObservableArrayList entries = (ObservableArrayList) list;
        if (TextUtils.isEmpty(s)) {
            return;
        }
        EntryKey text = new EntryKey(s, modified);
        HistoryEntry entry = new HistoryEntry(text);
        // Dropping an equal entry first makes a repeat move to the front instead of appearing
        // twice.
        int indexOf = entries.indexOf(entry);
        if (indexOf != -1) {
            entries.remove(indexOf);
        }
        // With limit 15 and 15 entries, the oldest (last) one is dropped so the list is back to 15
        // after the insert.
        if (entries.size() + 1 > limit) {
            entries.remove(entries.size() - 1);
        }
        int i = 0;
        entries.add(0, entry);
        ArrayList ranked = new ArrayList<>();
        // Ranks follow list order, so the newest entry gets rank 0; the loop stops at the limit.
        for (HistoryEntry item : (Iterable<HistoryEntry>) entries) {
            if (i >= limit) {
                break;
            }
            EntryKey key = item.key;
            key.rank = i;
            ranked.add(key);
            i++;
        }
        SavedStateByteOutput repo = (SavedStateByteOutput) this.repository;
        MutableLiveData result = new MutableLiveData();
        ((AppExecutors) repo.owner).ioExecutor.execute(new FileTask(repo, ranked, result, 17));
    }

    /**
     * Removes from the list immediately and deletes the key in the store on the I/O executor with
     * code 18.
     */
    public void removeEntry(HistoryEntry entry) {
        ((ObservableArrayList) list).remove(entry);
        SavedStateByteOutput repo = (SavedStateByteOutput) this.repository;
        EntryKey key = entry.key;
        MutableLiveData result = new MutableLiveData();
        ((AppExecutors) repo.owner).ioExecutor.execute(new FileTask(repo, key, result, 18));
    }

    /**
     * Leaves both positions at 0 and list null, so the first addDiff sets the chain head.
     */
    public AutoCompleteHistory() {}
}
