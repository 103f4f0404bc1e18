/*
 * RecyclerView holder for one TabItemBinding row; the binding's root is the item view, and the
 * binding stays reachable for binding data.
 */
package com.dratenex.nmm;

import app.ui.binding.TabItemBinding;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemViewHolder extends RecyclerView.ViewHolder {
  public final TabItemBinding binding;

  public ItemViewHolder(TabItemBinding binding) {
    super(binding.root);
    this.binding = binding;
  }
}
