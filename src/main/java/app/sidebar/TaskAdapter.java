/*
 * Expandable section for running operations, which uses header view type 3 and binds each
 * AbstractOperation into a task row. It starts with a null list, so it shows no rows until items
 * holds a non-empty list.
 */
package app.sidebar;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.ui.binding.ProgressItemBinding;
import app.ui.binding.TaskItemBinding;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import in.mfile.R;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.dratenex.files.operations.AbstractOperation;

public final class TaskAdapter extends ExpandableAdapter {
    @Override
    public final int getTitleRes() {
        return R.string.task;
    }

    @Override
    public final int getChildViewType() {
        return 3;
    }

    @Override
    public final void bindChildViewHolder(ViewHolder holder, int position) {
        if (holder instanceof TaskViewHolder) {
            ViewDataBinding binding = ((TaskViewHolder) holder).binding;
            AbstractOperation task = (AbstractOperation) this.items.get(position);
            // The holder stores a ProgressItemBinding, but binding goes through TaskItemBinding,
            // so the inflated binding must be that class at runtime.
            TaskItemBinding viewModel = (TaskItemBinding) binding;
            viewModel.updateRegistration(0, task);
            viewModel.operationTask = task;
            synchronized (viewModel) {
                viewModel.mDirtyFlags |= 1L;
            }
            viewModel.notifyPropertyChanged(115);
            viewModel.executePendingBindings();
            // Task rows get no listeners; only the operation is bound.
            binding.requestRebind();
        }
    }

    @Override
    public final ViewHolder createChildViewHolder(LayoutInflater inflater, ViewGroup parent) {
        ProgressItemBinding binding = (ProgressItemBinding) DataBindingUtil.inflate(
                R.layout.expandable_task_child_item, inflater, parent);
        return new TaskViewHolder(binding);
    }

    public TaskAdapter() {
        // A null list bypasses registration in the base constructor and yields zero rows.
        super(null);
    }
}
