/*
 * RecyclerView holder for a file info row; binding is a mutable field that starts null because the
 * constructor takes only the view.
 */
package app.torrenix;

import android.view.View;

import app.ui.binding.FileInfoItemBinding;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class ContentViewHolder extends ViewHolder {
    public FileInfoItemBinding binding;

    public ContentViewHolder(View view) {
        super(view);
    }
}
