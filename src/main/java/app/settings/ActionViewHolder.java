/*
 * Holds a SelectableItemBinding for a RecyclerView row, using the binding's root view as the row's
 * item view.
 */
package app.settings;

import app.ui.binding.SelectableItemBinding;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class ActionViewHolder extends ViewHolder
{
    public final SelectableItemBinding binding;

    public ActionViewHolder(SelectableItemBinding action) {
        super(action.root);
        binding = action;
    }
}
