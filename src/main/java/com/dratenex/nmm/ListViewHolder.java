/*
 * RecyclerView holder for one AbstractRowBinding row; the binding's root is the item view, and the
 * binding is kept for binding data.
 */
package com.dratenex.nmm;

import app.ui.binding.AbstractRowBinding;

import androidx.recyclerview.widget.RecyclerView;

public final class ListViewHolder extends RecyclerView.ViewHolder {
  public final AbstractRowBinding binding;

  public ListViewHolder(AbstractRowBinding binding) {
    super(binding.root);
    this.binding = binding;
  }
}
