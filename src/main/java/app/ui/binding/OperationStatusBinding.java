/*
 * Binds an AbstractOperation to a row: its title goes to the path text, and its operation type
 * picks a status string. Notifications from the operation set bit 0x1 for the whole object or 0x2
 * for field 25, and invalidateAll sets 0x4. The title reacts to all three bits, the status only to
 * 0x1 and 0x4.
 */
package app.ui.binding;

import android.widget.FrameLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import in.mfile.R;

import com.dratenex.files.operations.AbstractOperation;
import util.StringUtils;

public final class OperationStatusBinding extends OperationItemBinding {
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public long mDirtyFlags;

    public OperationStatusBinding(DataBindingComponent bindingComponent, View root, AppCompatButton button,
            TextView status_text, TextView pathText) {
        super(bindingComponent, root, button, status_text, pathText);
    }

    public OperationStatusBinding(View root) {
        this(root, ViewDataBinding.mapBindings(root, 4, null, sViewsWithIds));
    }

    private OperationStatusBinding(View root, Object[] bindings) {
        // Slot 3 is the button, found by id; slots 1 and 2 are the status and path texts.
        this(null, root, (AppCompatButton) bindings[3], (TextView) bindings[1], (TextView) bindings[2]);
        this.mDirtyFlags = -1L;
        this.status_text.setTag(null);
        ((FrameLayout) bindings[0]).setTag(null);
        this.pathText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    static {
        sViewsWithIds.put(R.id.button, 3);
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if(this.mDirtyFlags != 0) {
                return true;
            }

            return false;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 4;
        }

        this.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        switch(localFieldId) {
        case 0:
            return this.onChangeOperation(((AbstractOperation)object), fieldId);
        }

        return false;
    }

    /**
     * Field id 0 marks 0x1 and field 25 marks 0x2; other ids are ignored.
     */
    private boolean onChangeOperation(AbstractOperation object, int fieldId) {
        if(fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 0x1;
            }
            return true;
        }
        if(fieldId == 25) {
            synchronized(this) {
                this.mDirtyFlags |= 0x2;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        String operationTitle = null;
        AbstractOperation operation = this.mOperation;

        if((dirtyFlags & 0x7) != 0) {
            if(operation != null) {
                // read operation.title
                operationTitle = operation.title;
            }
        }
        // A field-25 change on its own (0x2) leaves the status untouched, because the 0x5 mask
        // excludes it.
        if((dirtyFlags & 0x5) != 0) {
            // A null operation skips the status entirely, while the path text below is set to
            // null.
            if(operation != null) {
                int modelOperationTypeKind = 0;


                // The type is reduced to a kind number: kind 5 shows creating, 3 shows extracting
                // and 11 shows searching. Any other kind keeps whatever status text was already
                // there; case 11 runs into default, which only breaks.
                modelOperationTypeKind = StringUtils.kindOf(operation.getOperationType());
                switch (modelOperationTypeKind) {
                   case 5:
                       status_text.setText(R.string.creating);
                       break;
                   case 3:
                       status_text.setText(R.string.extracting);
                       break;
                   case 11:
                       status_text.setText(R.string.searching);
                   default: break;
               }
            }
        }
        if ((dirtyFlags & 0x7) != 0) {
           TextViewBindingAdapter.setText(this.pathText, operationTitle);
        }
    }
}
