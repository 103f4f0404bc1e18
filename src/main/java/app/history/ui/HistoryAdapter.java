/*
 * List adapter that shows HistoryEntry rows from an observable list and reports clicks to a
 * HistoryItemListener. The constructor attaches a WeakObserver to the list's change callbacks.
 * getView reuses or inflates a ButtonRowBinding per row and attaches a HistoryItemClickListener to
 * the row with kind 0 (select) and to its action button with kind 1 (delete).
 */
package app.history.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.notify.Messages;

import app.hex.key.HistoryEntry;

import app.ui.binding.ButtonRowBinding;

import com.dratenex.nmm.WeakObserver;

import in.mfile.R;

import java.util.List;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableList;

public final class HistoryAdapter extends BaseAdapter {

    public final HistoryItemListener listener;
    public List items;
    public WeakObserver observer;

    public HistoryAdapter(final ObservableArrayList items, final HistoryItemListener listener) {
        // Swaps observers from the old list to the new one, so items must be an ObservableList whenever
        // it is not null.
        if (this.items != items) {
            // In the constructor this.items is still null, so nothing is removed and any non-null
            // list gets the observer.
            if (this.items instanceof ObservableList) {
                ((ObservableList) this.items).removeOnListChangedCallback(observer);
            }
            this.items = items;
            if (this.items != null) {
                if (observer == null) {
                    observer = new WeakObserver(this);
                }
                ((ObservableList) this.items).addOnListChangedCallback(observer);
            }
            notifyDataSetChanged();
        }
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final ButtonRowBinding holder;
        // Recycled rows carry their binding as the view tag set below.
        if (view != null && view.getTag() != null) {
            holder = (ButtonRowBinding) view.getTag();
        } else {
            holder = (ButtonRowBinding) Messages.inflate(parent, R.layout.input_history_item, parent);
            holder.root.setTag(holder);
        }

        final HistoryEntry item = (HistoryEntry) items.get(position);
        // Listeners are rebuilt on each bind because a recycled row may now show a different
        // entry.
        holder.root.setOnClickListener(new HistoryItemClickListener(this, item, 0));
        holder.actionButton.setOnClickListener(new HistoryItemClickListener(this, item, 1));
        holder.bindItem(item);
        // Applies the binding immediately so the returned row already shows item.
        holder.executePendingBindings();
        return holder.root;
    }
}
