/*
 * Keeps a row's ButtonBinding, giving its root view to RecyclerView as the item view and exposing
 * the binding as source.
 */
package com.dratenex.aterm;

import app.ui.binding.ButtonBinding;
import androidx.recyclerview.widget.RecyclerView;

public final class ListItemViewHolder extends RecyclerView.ViewHolder {
    public final ButtonBinding source;

    public ListItemViewHolder(ButtonBinding binding) {
        super(binding.root);
        this.source = binding;
    }
}
