package com.dratenex.aterm;

import databinding.ServerItemBinding;

import app.ui3.ViewHolder;

/**
 * Holds the binding of one server row.
 */
public final class ConnectionViewHolder extends ViewHolder {

    public final ServerItemBinding binding;

    public ConnectionViewHolder(ServerItemBinding binding) {
        super(binding.root);
        this.binding = binding;
    }

}
