/*
 * Row holder whose whole item view is a nested RecyclerView, kept in a field for the adapter.
 */
package com.dratenex.nmm;

import androidx.recyclerview.widget.RecyclerView;



public final class RecyclerViewHolder extends RecyclerView.ViewHolder {
    public final RecyclerView recyclerView;

    public RecyclerViewHolder(RecyclerView recyclerView) {
        super(recyclerView);
        this.recyclerView = recyclerView;
    }
}
