/*
 * Holds a DividerItemBinding for a RecyclerView row, passing the binding's root to the ViewHolder
 * as the row's item view.
 */
package app.settings;

import app.ui.binding.DividerItemBinding;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class ItemViewHolder extends ViewHolder
{
    public final DividerItemBinding binding;

    public ItemViewHolder(DividerItemBinding itemBinding) {
        super(itemBinding.root);
        binding = itemBinding;
    }
}
