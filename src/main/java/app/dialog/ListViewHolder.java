package app.dialog;

import android.view.View;

import app.ui.binding.CheckableItemBinding5;

import recycler.BaseViewHolder;

public final class ListViewHolder extends BaseViewHolder {

    /**
     * Binding is left null by the constructor and must be set before use.
     */
    public CheckableItemBinding5 binding;

    public ListViewHolder(View itemView) {
        super(itemView);
    }
}
