package app.torrenix;

import app.ui.binding.ItemButtonBinding;

import r1.e1_2;

/**
 * View holder for an ItemButtonBinding row, using its root view.
 */
public final class ByteViewHolder extends e1_2 {
    public final ItemButtonBinding binding;

    public ByteViewHolder(ItemButtonBinding binding) {
        super(binding.j);
        this.binding = binding;

    }
}
