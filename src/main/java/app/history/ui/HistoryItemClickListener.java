/*
 * Click handler that HistoryAdapter attaches to each row. Kind 0, set on the row root, calls
 * onItemSelected; any other kind, given as 1 on the action button, calls onItemDeleted. Both calls
 * pass the entry captured when the row was bound, and a null adapter listener makes the click do
 * nothing.
 */
package app.history.ui;

import android.view.View;

import app.hex.key.HistoryEntry;

public final class HistoryItemClickListener implements View.OnClickListener {
    public final HistoryAdapter adapter;
    public final HistoryEntry item;
    public final int kind;

    public HistoryItemClickListener(HistoryAdapter historyAdapter, HistoryEntry historyEntry, int i) {
        this.kind = i;
        this.adapter = historyAdapter;
        this.item = historyEntry;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                HistoryItemListener itemListener = adapter.listener;
                if (itemListener != null) {
                    itemListener.onItemSelected(item);
                    return;
                }
                return;
            default:
                HistoryItemListener itemListener2 = adapter.listener;
                if (itemListener2 != null) {
                    itemListener2.onItemDeleted(item);
                    return;
                }
                return;
        }
    }
}
