package app.sidebar;

import app.ui.binding.AbstractButtonTextBinding;

import recycler.BaseViewHolder;

/**
 * Holds the binding of one mount row.
 */
public final class MountViewHolder extends BaseViewHolder {
    public final AbstractButtonTextBinding binding;

    public MountViewHolder(AbstractButtonTextBinding binding) {
        super(binding.root);
        this.binding = binding;
    }
}
