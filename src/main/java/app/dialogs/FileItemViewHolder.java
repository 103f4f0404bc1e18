/*
 * Holds a DownloadItemBinding for a RecyclerView row, using the binding's root view as the row's
 * item view.
 */
package app.dialogs;

import app.ui.binding.DownloadItemBinding;

import androidx.recyclerview.widget.RecyclerView;

public final class FileItemViewHolder extends RecyclerView.ViewHolder {
    public final DownloadItemBinding binding;

    public FileItemViewHolder(DownloadItemBinding binding) {
        super(binding.root);
        this.binding = binding;
    }
}
