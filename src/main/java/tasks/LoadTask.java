package tasks;

import android.database.Cursor;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;

import app.hex.state.SavedStateByteOutput;
import app.hex.key.HistoryEntry;
import app.hex.model.EntryKey;
import searchtext.SearchTextDaoImpl;

/**
 * Background load of a repository. Kind 3 reads the search history of one type (repository state
 * is the SearchTextDao) and posts its entries as HistoryEntry, the form the history's list holds,
 * in rank order.
 */
public final class LoadTask implements Runnable {
    public final Object repository;
    public final int value;
    public final MutableLiveData result;
    public final int kind;

    public LoadTask(Object repository, int value, MutableLiveData result, int kind) {
        this.repository = repository;
        this.value = value;
        this.result = result;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 3:
            default: {
                SearchTextDaoImpl dao = (SearchTextDaoImpl) ((SavedStateByteOutput) repository).state;
                ArrayList entries = new ArrayList();
                try (Cursor cursor = dao.database.query(
                        "SELECT text, order_index, flags FROM SearchTextItem WHERE type = ? ORDER BY order_index",
                        new Object[]{value})) {
                    while (cursor.moveToNext()) {
                        EntryKey key = new EntryKey(cursor.getString(0), value);
                        key.rank = cursor.getInt(1);
                        key.flags = cursor.getInt(2);
                        entries.add(new HistoryEntry(key));
                    }
                }
                result.postValue(entries);
                return;
            }
        }
    }
}
