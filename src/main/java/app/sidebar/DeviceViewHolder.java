/*
 * Wraps a storage row's data binding for SidebarAdapter and uses its root as the item view.
 */
package app.sidebar;

import app.ui.binding.FileItemBinding3;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class DeviceViewHolder extends ViewHolder {
    public final FileItemBinding3 binding;

    public DeviceViewHolder(FileItemBinding3 fileItemBinding3) {
        super(fileItemBinding3.root);
        this.binding = fileItemBinding3;
    }
}
