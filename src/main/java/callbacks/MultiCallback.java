/*
 * Acts on a search options dialog when a history popup row is picked or deleted. A pick copies the
 * entry's text into the options' query, and a delete removes the entry from the dialog's history.
 * Both handlers cast target to SearchOptionsDialog whatever kind is. They read the popup from the
 * dialog's pendingWork at call time, where it may be null.
 */
package callbacks;

import androidx.databinding.ObservableArrayList;

import app.archive.SearchOptions;
import app.db.statements.ListPopupHolder;
import app.dialogs.SearchOptionsDialog;
import app.hex.key.HistoryEntry;
import app.history.ui.HistoryItemListener;

/**
 * Listener for the rows of a history popup; kind says what target is. Kind 21: the search
 * options dialog, whose query field the popup fills.
 */
public final class MultiCallback implements HistoryItemListener {
    public final int kind;
    public final Object target;

    public MultiCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * The picked entry's text becomes the query, and the popup closes.
     */
    @Override
    public void onItemSelected(HistoryEntry item) {
        SearchOptionsDialog dialog = (SearchOptionsDialog) this.target;
        SearchOptions options = dialog.viewModel.options;
        String text = item.key.text;
        // Equal text skips the change notification.
        if (text != null && !text.equals(options.query)) {
            options.query = text;
            options.notifyPropertyChanged(145);
        }
        ListPopupHolder popup = dialog.pendingWork;
        if (popup != null) {
            popup.dismissPopup();
        }
    }

    /**
     * The entry leaves the history; the popup closes once the last one is gone.
     */
    @Override
    public void onItemDeleted(HistoryEntry item) {
        SearchOptionsDialog dialog = (SearchOptionsDialog) this.target;
        dialog.viewModel.history.removeEntry(item);
        // Checked after the removal, so deleting the last entry closes the popup while remaining
        // entries keep it open.
        if (((ObservableArrayList) dialog.viewModel.history.list).isEmpty()) {
            ListPopupHolder popup = dialog.pendingWork;
            if (popup != null) {
                popup.dismissPopup();
            }
        }
    }
}
