/*
 * Wraps a media row's data binding and uses its root as the RecyclerView item view.
 */
package app.sidebar;

import app.ui.binding.FileTypeItemBinding;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class MediaViewHolder extends ViewHolder {
    public final FileTypeItemBinding binding;

    public MediaViewHolder(FileTypeItemBinding fileTypeItemBinding) {
        super(fileTypeItemBinding.root);
        this.binding = fileTypeItemBinding;
    }
}
