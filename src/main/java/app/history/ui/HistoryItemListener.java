package app.history.ui;

import app.hex.key.HistoryEntry;

/**
 * Callbacks for taps on history rows and on their action buttons.
 */
public interface HistoryItemListener {

	/**
	 * Called when a row is clicked.
	 *
	 * @param item The selected {@link HistoryEntry}.
	 */
	void onItemSelected(HistoryEntry item);

	/**
	 * Called when the action button of a row is clicked.
	 *
	 * @param item The {@link HistoryEntry} of that row.
	 */
	void onItemDeleted(HistoryEntry item);
}
