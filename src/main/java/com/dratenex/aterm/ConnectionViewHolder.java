/*
 * Holds one terminal-list row's data binding, using the binding's root as the row view so the
 * adapter can rebind it later.
 */
package com.dratenex.aterm;

import app.ui.binding.TerminalItemBinding;

import androidx.recyclerview.widget.RecyclerView;

public final class ConnectionViewHolder extends RecyclerView.ViewHolder {

    public final TerminalItemBinding binding;

    public ConnectionViewHolder(TerminalItemBinding binding) {
        super(binding.root);
        this.binding = binding;
    }

}
