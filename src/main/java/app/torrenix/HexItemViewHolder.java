package app.torrenix;

import r1.e1_2;

import x0.y_2;

/**
 * View holder keeping its data binding, whose root view is the item view.
 */
public final class HexItemViewHolder extends e1_2 {

    public final m2.a_2 item;

    public HexItemViewHolder(y_2 dataBinding) {
        super((dataBinding.j));
        this.item = dataBinding;
    }
}
