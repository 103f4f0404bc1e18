package app.torrenix;

import android.view.View;

import app.ui.binding.FileInfoBinding;

import r1.e1_2;

/**
 * Header view holder whose binding is assigned after construction.
 */
public final class HeaderViewHolder extends e1_2 {
    public FileInfoBinding binding;

    public HeaderViewHolder(View headerView) {
        super(headerView);
    }

}
