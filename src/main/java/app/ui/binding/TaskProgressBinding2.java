/*
 * Binds a FileOperation's progress and five text properties to a task progress row. Property
 * changes on the operation come through onFieldChange, which sets one dirty bit per property.
 * executeBindings copies and clears the bits under the lock, reads only the properties whose masks
 * are hit and writes them to their views. invalidateAll sets 0x80, which is part of every mask, so
 * a full pass refreshes all six views.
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

public final class TaskProgressBinding2 extends ViewDataBinding {

    public FileOperation operation;
    public final NumberProgressBar progressBar;
    public final TextView nameText;
    public final TextView speedText;
    public final TextView statusText;
    public final TextView countText;
    public final TextView percentText;

    /**
     * Bits: 0x1 operation replaced, 0x2 title, 0x4 warning, 0x8 subtitle, 0x10 footer, 0x20
     * message, 0x40 progress, 0x80 full invalidation; fieldIds 25, 29, 27, 28, 26 and 132 set 0x2
     * to 0x40 in that order.
     */
    public long dirtyFlags;

    public TaskProgressBinding2(View root) {
        // Maps the seven tagged views into slots 0 to 6; slot 0, the root LinearLayout, only has
        // its tag cleared.
        this(root, ViewDataBinding.mapBindings(root, 7, null, null));
    }

    private TaskProgressBinding2(View root, Object[] bindings) {
        // One observable slot, used for the operation.
        super(null, root, 1);
        this.progressBar = (NumberProgressBar) bindings[6];
        this.nameText = (TextView) bindings[3];
        this.speedText = (TextView) bindings[4];
        this.statusText = (TextView) bindings[1];
        this.countText = (TextView) bindings[2];
        this.percentText = (TextView) bindings[5];
        // Overwritten by invalidateAll at the end of construction.
        this.dirtyFlags = -1L;
        ((LinearLayout) bindings[0]).setTag(null);
        this.progressBar.setTag(null);
        this.nameText.setTag(null);
        this.speedText.setTag(null);
        this.statusText.setTag(null);
        this.countText.setTag(null);
        this.percentText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        // Copy and clear under the lock so bits set during this pass wait for the next one.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // These defaults cover a null operation: the texts stay null and progress stays 0, so the
        // views are cleared.
        java.lang.String progressBarFooter = null;
        java.lang.String nameTextTitle = null;
        java.lang.String speedTextMessage = null;
        int progressBarProgress = 0;
        // Read as AbstractOperation; each value below comes from one of its fields.
        AbstractOperation operationVariable = this.operation;
        java.lang.String statusTextWarning = null;
        java.lang.String countTextSubtitle = null;

        if ((dirtyFlags & 0xffL) != 0) {

            // Example: a progress change alone sets 0x40, so only this mask (0xc1) hits and just
            // the progress bar is updated.
            if ((dirtyFlags & 0xc1L) != 0) {


                if (operationVariable != null) {
                    // read operation.progress
                    progressBarProgress = operationVariable.progress;
                }
                else {
                    progressBarProgress = 0;
                }
            }
            if ((dirtyFlags & 0x89L) != 0) {
                    if (operationVariable != null) {
                        // read operation.subtitle
                        countTextSubtitle = operationVariable.subtitle;
                    }
            }
            if ((dirtyFlags & 0xa1L) != 0) {
                    if (operationVariable != null) {
                        // read operation.message
                        speedTextMessage = operationVariable.message;
                    }
            }
            if ((dirtyFlags & 0x85L) != 0) {
                    if (operationVariable != null) {
                        // read operation.warning
                        statusTextWarning = operationVariable.warning;
                    }
            }
            if ((dirtyFlags & 0x83L) != 0) {
                    if (operationVariable != null) {
                        // read operation.title
                        nameTextTitle = operationVariable.title;
                    }
            }
            if ((dirtyFlags & 0x91L) != 0) {
                    if (operationVariable != null) {
                        // read operation.footer
                        progressBarFooter = operationVariable.footer;
                    }
            }
        }
        if ((dirtyFlags & 0xc1L) != 0) {

            this.progressBar.setProgress(progressBarProgress);
        }
        // Targets follow the code, not the view names: subtitle goes to nameText, footer to
        // speedText, title to statusText, warning to countText and message to percentText.
        if ((dirtyFlags & 0x89L) != 0) {
            TextViewBindingAdapter.setText(this.nameText, countTextSubtitle);
        }
        if ((dirtyFlags & 0x91L) != 0) {
            TextViewBindingAdapter.setText(this.speedText, progressBarFooter);
        }
        if ((dirtyFlags & 0x83L) != 0) {
            TextViewBindingAdapter.setText(this.statusText, nameTextTitle);
        }
        if ((dirtyFlags & 0x85L) != 0) {
            TextViewBindingAdapter.setText(this.countText, statusTextWarning);
        }
        if ((dirtyFlags & 0xa1L) != 0) {

            TextViewBindingAdapter.setText(this.percentText, speedTextMessage);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        // Any pending bit, including 0x80 after invalidateAll, means a rebind is due.
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Replaces instead of ORing; 0x80 alone triggers every mask.
            dirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        switch (localFieldId) {
            case 0:
                // Only slot 0, the operation, is observed.
                return onChangeOperation((FileOperation) object, fieldId);
        }
        return false;
    }

    private boolean onChangeOperation(FileOperation Operation, int fieldId) {
        // fieldId 0 means the whole operation changed, and its bit 0x1 is in every mask.
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 25) {
            synchronized (this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 29) {
            synchronized (this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 27) {
            synchronized (this) {
                    dirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 28) {
            synchronized (this) {
                    dirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 26) {
            synchronized (this) {
                    dirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 132) {
            synchronized (this) {
                    dirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
}
