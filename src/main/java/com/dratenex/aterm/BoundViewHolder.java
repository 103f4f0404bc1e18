package com.dratenex.aterm;

import app.ui.binding.ImageButtonTextBinding;

import recycler.BaseViewHolder;

/**
 * Holds the binding so item views can be reached without repeated lookups.
 */
public final class BoundViewHolder extends BaseViewHolder {
    public final ImageButtonTextBinding binding;

    public BoundViewHolder(ImageButtonTextBinding binding) {
        super(binding.root);
        this.binding = binding;
    }
}
