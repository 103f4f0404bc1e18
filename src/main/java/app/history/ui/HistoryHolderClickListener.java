/*
 * Click handler for a row bound through a RecyclerAdapter. At click time it reads the
 * HistoryItemListener from the adapter's second field, calls onItemSelected for kind 0 and
 * onItemDeleted for any other kind, and does nothing when that field is null.
 */
package app.history.ui;

import android.view.View;

import app.hex.key.HistoryEntry;

import app.ui.RecyclerAdapter;

public final class HistoryHolderClickListener implements View.OnClickListener {
    public final RecyclerAdapter holder;
    public final HistoryEntry item;
    public final int kind;

    public HistoryHolderClickListener(RecyclerAdapter baseViewHolder, HistoryEntry historyEntry, int i) {
        this.kind = i;
        this.holder = baseViewHolder;
        this.item = historyEntry;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                // second must hold a HistoryItemListener or null, or this cast throws
                // ClassCastException.
                HistoryItemListener itemListener = (HistoryItemListener) holder.second;
                if (itemListener != null) {
                    itemListener.onItemSelected(item);
                    return;
                }
                return;
            default:
                HistoryItemListener itemListener2 = (HistoryItemListener) holder.second;
                if (itemListener2 != null) {
                    itemListener2.onItemDeleted(item);
                    return;
                }
                return;
        }
    }
}
