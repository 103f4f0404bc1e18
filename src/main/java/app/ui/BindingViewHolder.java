/*
 * RecyclerView holder whose item view is the root of a DetailItemBinding, kept so binding code can
 * reach the row's views.
 */
package app.ui;

import app.ui.binding.DetailItemBinding;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class BindingViewHolder extends ViewHolder {
    public final DetailItemBinding binding;

    public BindingViewHolder(DetailItemBinding detailItemBinding) {
        super(detailItemBinding.root);
        this.binding = detailItemBinding;
    }
}
