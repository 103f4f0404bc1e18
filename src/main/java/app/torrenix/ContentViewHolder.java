package app.torrenix;

import android.view.View;

import app.ui.binding.FileInfoItemBinding;

import r1.e1_2;

/**
 * View holder whose binding is assigned after construction.
 */
public final class ContentViewHolder extends e1_2 {
    public FileInfoItemBinding binding;

    public ContentViewHolder(View view) {
        super(view);
    }
}
