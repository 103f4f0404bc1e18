/*
 * Wraps a mount row's data binding, whose root is the item view and whose action button opens the
 * menu.
 */
package app.sidebar;

import app.ui.binding.AbstractButtonTextBinding;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class MountViewHolder extends ViewHolder {
    public final AbstractButtonTextBinding binding;

    public MountViewHolder(AbstractButtonTextBinding binding) {
        super(binding.root);
        this.binding = binding;
    }
}
