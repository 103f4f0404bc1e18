/*
 * RecyclerView holder for the file info header; binding is a mutable field that starts null
 * because the constructor takes only the view.
 */
package app.torrenix;

import android.view.View;

import app.ui.binding.FileInfoBinding;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class HeaderViewHolder extends ViewHolder {
    public FileInfoBinding binding;

    public HeaderViewHolder(View headerView) {
        super(headerView);
    }

}
