package com.dratenex.nmm;

import app.ui.binding.AbstractRowBinding;

import recycler.BaseViewHolder;

/**
 * Holder that keeps the row binding for its root view.
 */
public final class ListViewHolder extends BaseViewHolder {
  public final AbstractRowBinding binding;

  public ListViewHolder(AbstractRowBinding binding) {
    super(binding.root);
    this.binding = binding;
  }
}
