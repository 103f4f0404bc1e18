package com.dratenex.aterm;

import app.ui.binding.ButtonBinding;
import recycler.BaseViewHolder;

/**
 * Holds the button binding so its views stay reachable after binding.
 */
public final class ListItemViewHolder extends BaseViewHolder {
    public final ButtonBinding source;

    public ListItemViewHolder(ButtonBinding binding) {
        super(binding.root);
        this.source = binding;
    }
}
