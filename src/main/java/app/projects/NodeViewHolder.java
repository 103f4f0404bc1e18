/*
 * Row holder for the project tree; TreeAdapter inflates the row and assigns its binding right
 * after constructing the holder.
 */
package app.projects;

import android.view.View;

import app.ui.binding.CheckableItemBinding3;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class NodeViewHolder extends ViewHolder {
    public CheckableItemBinding3 binding;

    public NodeViewHolder(View view) {
        super(view);
    }
}
