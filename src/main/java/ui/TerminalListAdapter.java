/*
 * RecyclerView adapter over an observable list of server rows; a weak list observer forwards list
 * changes so the view refreshes. Each bind installs three TerminalItemClickListener instances that
 * share this adapter and the row's item and are told apart by a code: 0 for a row click, 1 for the
 * delete button, 2 for a long click.
 */
package ui;

import android.view.ViewGroup;

import androidx.databinding.ObservableArrayList;
import androidx.recyclerview.widget.RecyclerView;

import app.notify.Messages;
import app.ui.binding.TerminalItemBinding;

import com.dratenex.aterm.ConnectionViewHolder;
import com.dratenex.aterm.TerminalItemClickListener;
import com.dratenex.aterm.TerminalOptions;
import com.dratenex.nmm.WeakObserver;

import in.mfile.R;

import servers.ServerItem;

/**
 * Lists the rows of the new-terminal dialog. A click on a row opens a terminal for it; a long click
 * on a server row opens that server in the server dialog to edit it; the delete button of a server
 * row removes that server. listener is the dialog's handle to these actions.
 */
public final class TerminalListAdapter extends RecyclerView.Adapter<ConnectionViewHolder> {
    public final ObservableArrayList items;
    public final TerminalOptions listener;

    public TerminalListAdapter(ObservableArrayList items, TerminalOptions listener) {
        this.items = items;
        this.listener = listener;
        // The list is observed weakly, so it does not keep the adapter alive.
        items.addOnListChangedCallback(new WeakObserver((RecyclerView.Adapter) this));
    }

    @Override
    public final int getItemCount() {
        // The count is read straight from the shared list, so it matches the changes the observer
        // reports.
        return items.size();
    }

    @Override
    public final ConnectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ConnectionViewHolder((TerminalItemBinding) Messages.inflate(parent, R.layout.list_item_term, parent));
    }

    @Override
    public final void onBindViewHolder(ConnectionViewHolder holder, int position) {
        // Every element must be a ServerItem; any other type throws ClassCastException here.
        ServerItem item = (ServerItem) items.get(position);
        TerminalItemBinding binding = holder.binding;
        binding.terminal = item;
        // invalidateAll marks every binding expression stale, and executePendingBindings at the
        // end applies them now rather than on the next frame, so a recycled holder never shows the
        // previous row.
        binding.invalidateAll();
        // The listeners are recreated on each bind so they capture this position's item, not the
        // item the holder showed before.
        binding.root.setOnClickListener(new TerminalItemClickListener(this, item, 0));
        binding.deleteButton.setOnClickListener(new TerminalItemClickListener(this, item, 1));
        binding.root.setOnLongClickListener(new TerminalItemClickListener(this, item, 2));
        binding.executePendingBindings();
    }
}
