package app.sidebar;

import app.ui.binding.FileItemBinding3;

import recycler.BaseViewHolder;

/**
 * Holds the binding of one storage row.
 */
public final class DeviceViewHolder extends BaseViewHolder {
    public final FileItemBinding3 binding;

    public DeviceViewHolder(FileItemBinding3 fileItemBinding3) {
        super(fileItemBinding3.root);
        this.binding = fileItemBinding3;
    }
}
