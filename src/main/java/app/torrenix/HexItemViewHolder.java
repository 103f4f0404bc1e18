package app.torrenix;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import x0.y_2;

/**
 * View holder keeping its data binding, whose root view is the item view.
 */
public final class HexItemViewHolder extends ViewHolder {

    public final m2.a_2 item;

    public HexItemViewHolder(y_2 dataBinding) {
        super((dataBinding.j));
        this.item = dataBinding;
    }
}
