/*
 * RecyclerView holder that keeps any ViewDataBinding and wraps its root view; TemplateAdapter
 * casts item to ByteInfoBinding when binding.
 */
package app.torrenix;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import androidx.databinding.ViewDataBinding;

public final class HexItemViewHolder extends ViewHolder {

    public final ViewDataBinding item;

    public HexItemViewHolder(ViewDataBinding dataBinding) {
        super(dataBinding.getRoot());
        this.item = dataBinding;
    }
}
