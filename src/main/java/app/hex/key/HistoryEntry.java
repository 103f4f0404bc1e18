/*
 * Wraps an EntryKey in an observable object whose equality and hash come from the key alone. key
 * must be non-null, because equals and hashCode call it directly.
 */
package app.hex.key;

import app.hex.model.EntryKey;
import androidx.databinding.BaseObservable;

public final class HistoryEntry extends BaseObservable {

    public final EntryKey key;

    public HistoryEntry(EntryKey key) {
        this.key = key;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        HistoryEntry other = (HistoryEntry) o;
        return key.equals(other.key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }
}
