/*
 * Holds a ListItemBinding for a RecyclerView row, with the binding's root as the row's item view.
 */
package app.dialogs;

import app.ui.binding.ListItemBinding;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemViewHolder extends RecyclerView.ViewHolder {
    public final ListItemBinding binding;

    public ItemViewHolder(ListItemBinding binding) {
        super(binding.root);
        this.binding = binding;
    }
}
