/*
 * Wraps a task row's data binding and uses its root as the item view for TaskAdapter.
 */
package app.sidebar;

import app.ui.binding.ProgressItemBinding;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class TaskViewHolder extends ViewHolder {
    public final ProgressItemBinding binding;

    public TaskViewHolder(ProgressItemBinding progressItemBinding) {
        super(progressItemBinding.root);
        this.binding = progressItemBinding;
    }
}
