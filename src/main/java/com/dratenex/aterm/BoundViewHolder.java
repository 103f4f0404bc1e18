/*
 * Holds a RecyclerView row built from an ImageButtonTextBinding, keeping the binding so adapters
 * can reach its views.
 */
package com.dratenex.aterm;

import app.ui.binding.ImageButtonTextBinding;

import androidx.recyclerview.widget.RecyclerView;

public final class BoundViewHolder extends RecyclerView.ViewHolder {
    public final ImageButtonTextBinding binding;

    public BoundViewHolder(ImageButtonTextBinding binding) {
        super(binding.root);
        this.binding = binding;
    }
}
