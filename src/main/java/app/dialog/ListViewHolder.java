/*
 * RecyclerView row holder for a CheckableItemBinding5 row; binding starts null and is public, so
 * it is set after construction.
 */
package app.dialog;

import android.view.View;

import app.ui.binding.CheckableItemBinding5;

import androidx.recyclerview.widget.RecyclerView;

public final class ListViewHolder extends RecyclerView.ViewHolder {

    public CheckableItemBinding5 binding;

    public ListViewHolder(View itemView) {
        super(itemView);
    }
}
