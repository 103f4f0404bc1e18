/*
 * Wraps a tools row's data binding, which SidebarAdapter fills with the menu entry and the host
 * view model.
 */
package app.sidebar;

import app.ui.binding.ConnectionItemBinding;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class ToolViewHolder extends ViewHolder {
    public final ConnectionItemBinding binding;

    public ToolViewHolder(ConnectionItemBinding connectionItemBinding) {
        super(connectionItemBinding.root);
        this.binding = connectionItemBinding;
    }
}
