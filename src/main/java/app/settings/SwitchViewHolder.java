/*
 * Holds a CheckableItemBinding2 for a RecyclerView row, giving the binding's root to the
 * ViewHolder as its item view.
 */
package app.settings;

import app.ui.binding.CheckableItemBinding2;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class SwitchViewHolder extends ViewHolder
{
    public final CheckableItemBinding2 binding;

    public SwitchViewHolder(CheckableItemBinding2 itemBinding) {
        super(itemBinding.root);
        binding = itemBinding;
    }
}
