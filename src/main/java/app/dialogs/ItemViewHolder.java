package app.dialogs;

import app.ui.binding.ListItemBinding;

import r1.e1_2;

/**
 * Holds a ListItemBinding for a row, using its root view as the item view.
 */
public final class ItemViewHolder extends e1_2 {
    public final ListItemBinding binding;

    public ItemViewHolder(ListItemBinding binding) {
        super(binding.j);
        this.binding = binding;
    }
}
