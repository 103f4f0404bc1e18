package app.sidebar;

import app.ui.binding.ConnectionItemBinding;

import recycler.BaseViewHolder;

/**
 * Holds the binding of one tool row.
 */
public final class ToolViewHolder extends BaseViewHolder {
    public final ConnectionItemBinding binding;

    public ToolViewHolder(ConnectionItemBinding connectionItemBinding) {
        super(connectionItemBinding.root);
        this.binding = connectionItemBinding;
    }
}
