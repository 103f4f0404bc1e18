/*
 * A ViewModel, so the list survives configuration changes. items is observable, so bound views
 * hear of each change. maxItems starts at zero.
 */
package history;

import androidx.databinding.ObservableArrayList;
import androidx.lifecycle.ViewModel;

/**
 * Holds the rows of the command history list; maxItems bounds how many are kept.
 */
public final class HistoryModel extends ViewModel {
    public final ObservableArrayList items = new ObservableArrayList();
    public int maxItems;
}
