package app.sidebar;

import app.ui.binding.ProgressItemBinding;

import recycler.BaseViewHolder;

/**
 * Holds the binding of one task progress row.
 */
public final class TaskViewHolder extends BaseViewHolder {
    public final ProgressItemBinding binding;

    public TaskViewHolder(ProgressItemBinding progressItemBinding) {
        super(progressItemBinding.root);
        this.binding = progressItemBinding;
    }
}
