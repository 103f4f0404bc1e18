package app.sidebar;

import app.ui.binding.FileTypeItemBinding;

import recycler.BaseViewHolder;

/**
 * Holds the binding of one media row.
 */
public final class MediaViewHolder extends BaseViewHolder {
    public final FileTypeItemBinding binding;

    public MediaViewHolder(FileTypeItemBinding fileTypeItemBinding) {
        super(fileTypeItemBinding.root);
        this.binding = fileTypeItemBinding;
    }
}
