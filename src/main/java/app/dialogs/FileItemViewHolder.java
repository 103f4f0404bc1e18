package app.dialogs;

import app.ui.binding.DownloadItemBinding;

import r1.e1_2;

/**
 * Holds a DownloadItemBinding for a row, using its root view as the item view.
 */
public final class FileItemViewHolder extends e1_2 {
    public final DownloadItemBinding binding;

    public FileItemViewHolder(DownloadItemBinding binding) {
        super(binding.j);
        this.binding = binding;
    }
}
