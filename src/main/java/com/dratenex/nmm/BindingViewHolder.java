/*
 * Row holder whose item view is the root of a CheckableItemBinding; the binding is kept so the
 * row's views can be reached.
 */
package com.dratenex.nmm;

import app.ui.binding.CheckableItemBinding;
import androidx.recyclerview.widget.RecyclerView;

public final class BindingViewHolder extends RecyclerView.ViewHolder {
    public final CheckableItemBinding binding;

    public BindingViewHolder(CheckableItemBinding binding) {
        super(binding.root);
        this.binding = binding;
    }
}
