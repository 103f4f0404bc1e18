/*
 * Binds a task row to a FileOperation: its title, message and progress fill the title text, the
 * size text and a NumberProgressBar. onFieldChange maps change ids 25, 26 and 132 to dirty bits
 * 0x2, 0x4 and 0x8, and maps id 0, a whole-model change, to 0x1. invalidateAll uses 0x10.
 * executeBindings reads and applies only the values whose own bit, 0x1 or 0x10 is set.
 */
package app.ui.binding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.dratenex.files.operations.AbstractOperation;

import app.operation.FileOperation;

public final class TaskProgressBinding extends ViewDataBinding {
    public long dirtyFlags;
    public FileOperation viewModel;
    public final NumberProgressBar progressBar;
    public final TextView titleText;
    public final TextView sizeText;

    public TaskProgressBinding(View root) {
        this(root, ViewDataBinding.mapBindings(root, 4, null, null));
    }

    private TaskProgressBinding(View root, Object[] bindings) {
        // One local observable field, id 0, which holds the operation.
        super(null, root, 1);
        this.progressBar = (NumberProgressBar) bindings[3];
        this.titleText = (TextView) bindings[1];
        this.sizeText = (TextView) bindings[2];
        this.dirtyFlags = -1L;
        ((LinearLayout) bindings[0]).setTag(null);
        this.progressBar.setTag(null);
        this.titleText.setTag(null);
        this.sizeText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        long dirty;
        synchronized (this) {
            // Taking and clearing the flags under the lock means bits marked during this pass
            // survive for the next one.
            dirty = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // viewModel is read through its AbstractOperation supertype; a null operation leaves
        // progress at 0 and both texts null.
        AbstractOperation operation = this.viewModel;
        String title = null;
        int progress = 0;
        String message = null;
        if ((0x1FL & dirty) != 0L) {
            // 0x19 is 0x10 | 0x08 | 0x01, so a progress change (id 132) refreshes only the bar.
            // Example: dirty 0x8 passes 0x19 but neither 0x15 nor 0x13, so the texts are
            // untouched.
            if ((dirty & 0x19L) != 0L && operation != null) {
                progress = operation.progress;
            }
            if ((dirty & 0x15L) != 0L && operation != null) {
                message = operation.message;
            }
            if ((dirty & 0x13L) != 0L && operation != null) {
                title = operation.title;
            }
        }
        if ((0x19L & dirty) != 0L) {
            this.progressBar.setProgress(progress);
        }
        if ((0x13L & dirty) != 0L) {
            TextViewBindingAdapter.setText(this.titleText, title);
        }
        if ((dirty & 0x15L) != 0L) {
            // sizeText shows the operation's message, refreshed by change id 26.
            TextViewBindingAdapter.setText(this.sizeText, message);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // 0x10 is in all three masks, so a full rebind refreshes every view.
            this.dirtyFlags = 16L;
        }
        requestRebind();
    }

    // Marks the dirty bit of the property that changed on the operation.
    @Override
    public final boolean onFieldChange(int fieldId, int changeId, Object object) {
        // Any other field id or change id returns false and marks nothing.
        if (fieldId != 0) {
            return false;
        }
        FileOperation newVal = (FileOperation) object;
        if (changeId == 0) {
            synchronized (this) {
                this.dirtyFlags = this.dirtyFlags | 1L;
            }
            return true;
        }
        if (changeId == 25) {
            synchronized (this) {
                this.dirtyFlags = this.dirtyFlags | 2L;
            }
            return true;
        }
        if (changeId == 26) {
            synchronized (this) {
                this.dirtyFlags = this.dirtyFlags | 4L;
            }
            return true;
        }
        if (changeId == 132) {
            synchronized (this) {
                this.dirtyFlags = this.dirtyFlags | 8L;
            }
            return true;
        }
        return false;
    }
}
