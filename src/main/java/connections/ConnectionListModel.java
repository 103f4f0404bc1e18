/*
 * ViewModel with an observable list of connections and an observable emptiness flag for data
 * binding.
 */
package connections;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableBoolean;
import androidx.lifecycle.ViewModel;

/**
 * Holds the saved connections; empty is true while the list has none.
 */
public final class ConnectionListModel extends ViewModel {
    public final ObservableArrayList<Connection> items = new ObservableArrayList<>();
    /**
     * Starts true, matching the empty items list at construction.
     */
    public final ObservableBoolean empty = new ObservableBoolean(true);
}
