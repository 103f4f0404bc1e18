package com.dratenex.nmm;

import androidx.recyclerview.widget.RecyclerView;

import recycler.BaseViewHolder;

/**
 * A row whose whole view is a nested RecyclerView.
 */
public final class RecyclerViewHolder extends BaseViewHolder {
    public final RecyclerView recyclerView;

    public RecyclerViewHolder(RecyclerView recyclerView) {
        super(recyclerView);
        this.recyclerView = recyclerView;
    }
}
