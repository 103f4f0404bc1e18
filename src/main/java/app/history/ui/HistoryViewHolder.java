/*
 * RecyclerView holder that keeps a row's ButtonRowBinding and gives its root view to ViewHolder as
 * the item view.
 */
package app.history.ui;

import app.ui.binding.ButtonRowBinding;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class HistoryViewHolder extends ViewHolder {
    public final ButtonRowBinding binding;

    public HistoryViewHolder(ButtonRowBinding buttonRowBinding) {
        super(buttonRowBinding.root);
        this.binding = buttonRowBinding;
    }
}
