/*
 * Binds one AbstractOperation to a task row: a progress bar, text views for title, message,
 * operation type and state, and a click listener that carries the task. Each observed task
 * property sets its own bit in mDirtyFlags, and invalidateAll sets bit 0x20. executeBindings takes
 * and clears the bits under the lock and touches only the views whose mask matches. The view
 * fields and operationTask come from ProgressItemBinding.
 */
package app.ui.binding;


import androidx.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.KindedClickListener;

import com.daimajia.numberprogressbar.NumberProgressBar;

import com.dratenex.files.operations.AbstractOperation;

import util.StringUtils;

import in.mfile.R;

public final class TaskItemBinding extends ProgressItemBinding {
    public long mDirtyFlags = -1L;

    public KindedClickListener clickListener;

    public final RelativeLayout root;

    public static final SparseIntArray sViewIds;

    static {
        sViewIds = new SparseIntArray();
        sViewIds.put(R.id.icon, 6);
    }

    public TaskItemBinding(View view) {
        // Seven bound views; index 0 is the row's RelativeLayout root.
        this(view, mapBindings(view, 7, null, sViewIds));
    }

    private TaskItemBinding(View view, Object[] bindings) {
        super(null, view, (NumberProgressBar) bindings[3], (TextView) bindings[4], (TextView) bindings[5],
                (TextView) bindings[1], (TextView) bindings[2]);
        root = (RelativeLayout) bindings[0];
        root.setTag(null);
        progressBar.setTag(null);
        nameView.setTag(null);
        sizeView.setTag(null);
        speedView.setTag(null);
        percentView.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        AbstractOperation task = operationTask;
        int operationType = 0;
        int state;
        int progress;
        KindedClickListener clickListener2;
        String message;
        String title;
        // Each mask is bit 0x20 (full rebind) plus 0x1 (whole task) plus one property bit: 35 for
        // state, 37 for progress, 41 for title, 49 for message and 33 for the listener and type.
        // Example: a progress notice alone gives dirtyFlags 4, so only the progress test passes
        // and only the progress bar is written.
        if ((dirtyFlags & 63) != 0) {
            if ((dirtyFlags & 35) != 0 && task != null) {
                state = task.state;
            } else {
                state = 0;
            }
            progress = (dirtyFlags & 37) != 0 && task != null ? task.progress : 0;
            if ((dirtyFlags & 33) != 0 && task != null) {
                // The listener is made once with kind 6 and then reused, its g field pointed at
                // the current task, so a recycled row's clicks reach the task now bound.
                clickListener2 = clickListener;
                if (clickListener2 == null) {
                    clickListener2 = new KindedClickListener(6);
                    clickListener = clickListener2;
                }
                clickListener2.g = task;
                operationType = task.getOperationType();
            } else {
                // With no task, the row's click listener is removed below.
                clickListener2 = null;
            }
            message = (dirtyFlags & 49) != 0 && task != null ? task.message : null;
            title = (dirtyFlags & 41) != 0 && task != null ? task.title : null;
        } else {
            progress = 0;
            state = 0;
            title = null;
            clickListener2 = null;
            message = null;
        }
        // Defaults of 0 or null never reach the views, because each write below is gated by the
        // same mask that chose its value.
        if ((dirtyFlags & 33) != 0) {
            this.root.setOnClickListener(clickListener2);
            TextView speedView = this.speedView;
            // operation types start at 1, 0 means none
            if (operationType != 0) {
                // The type is mapped through StringUtils.ordinal; ordinals 4, 10 and any other
                // without a case leave speedView's text as it was.
                switch (StringUtils.ordinal(operationType)) {
                    case 0:
                        speedView.setText(R.string.task_name_copy);
                        break;
                    case 1:
                        speedView.setText(R.string.task_name_move);
                        break;
                    case 2:
                        speedView.setText(R.string.task_name_delete);
                        break;
                    case 3:
                        speedView.setText(R.string.task_name_extract);
                        break;
                    case 5:
                        speedView.setText(R.string.task_name_archive);
                        break;
                    case 6:
                        speedView.setText(R.string.task_name_mount);
                        break;
                    case 7:
                        speedView.setText(R.string.task_name_umount);
                        break;
                    case 8:
                        speedView.setText(R.string.task_name_analyze);
                        break;
                    case 9:
                        speedView.setText(R.string.task_name_loadfile);
                        break;
                    case 11:
                        speedView.setText(R.string.search);
                        break;
                    default:
                        break;
                }
            }
        }
        if ((dirtyFlags & 37) != 0)
            this.progressBar.setProgress(progress);
        if ((dirtyFlags & 41) != 0)
            TextViewBindingAdapter.setText(this.nameView, title);
        if ((dirtyFlags & 49) != 0)
            TextViewBindingAdapter.setText(this.sizeView, message);
        if ((dirtyFlags & 35) != 0) {
            TextView percentView = this.percentView;
            // State 0, and any ordinal past 4, leave percentView's text unchanged; ordinals 0 to 4
            // run from ready through preparing, running and complete to failed.
            if (state != 0) {
                switch (StringUtils.ordinal(state)) {
                    case 0:
                        percentView.setText(R.string.task_state_ready);
                        break;
                    case 1:
                        percentView.setText(R.string.task_state_preparing);
                        break;
                    case 2:
                        percentView.setText(R.string.task_state_running);
                        break;
                    case 3:
                        percentView.setText(R.string.task_state_complete);
                        break;
                    case 4:
                        percentView.setText(R.string.task_state_failed);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0)
                return true;
            return false;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Only bit 0x20 is set; it is in every mask, so the next rebind redraws all views and
            // reattaches the click listener.
            this.mDirtyFlags = 32L;
        }
        super.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        // Slot 0, the operation task, is the only observed object.
        switch (localFieldId) {
            default:
                return false;
            case 0:
                return onChangeOperationTask((AbstractOperation) object, fieldId);
        }
    }

    // each observed property of the task marks its own dirty bit
    private boolean onChangeOperationTask(AbstractOperation operationTask, int fieldId) {
        // Field id 0 (whole task) sets 0x1, 165 sets 0x2 (state), 132 sets 0x4 (progress), 25 sets
        // 0x8 (title) and 26 sets 0x10 (message); any other id returns false, so no rebind is
        // scheduled.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1L;
                return true;
            }
        }
        if (fieldId == 165) {
            synchronized (this) {
                this.mDirtyFlags |= 0x2L;
                return true;
            }
        }
        if (fieldId == 132) {
            synchronized (this) {
                this.mDirtyFlags |= 0x4L;
                return true;
            }
        }
        if (fieldId == 25) {
            synchronized (this) {
                this.mDirtyFlags |= 0x8L;
                return true;
            }
        }
        if (fieldId == 26) {
            synchronized (this) {
                this.mDirtyFlags |= 0x10L;
                return true;
            }
        }
        return false;
    }
}
