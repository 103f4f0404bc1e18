/*
 * RecyclerView holder that keeps the ItemButtonBinding whose root view it wraps, giving typed
 * access to the row's views.
 */
package app.torrenix;

import app.ui.binding.ItemButtonBinding;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class ByteViewHolder extends ViewHolder {
    public final ItemButtonBinding binding;

    public ByteViewHolder(ItemButtonBinding binding) {
        super(binding.root);
        this.binding = binding;

    }
}
