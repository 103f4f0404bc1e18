/*
 * Binds one operation row by showing the operation's title in a text view. The observed
 * AbstractOperation reports changes through onChangeOperation, which sets 0x1 for field id 0 and
 * 0x2 for field id 25, while invalidateAll sets 0x4. executeBindings takes and clears these bits
 * and sets the text again whenever any of the three is present.
 */
package app.ui.binding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratenex.files.operations.AbstractOperation;


public final class OperationItemBinding2 extends ViewDataBinding {
    public OperationItemBinding2(View root) {
        // Two slots, the root layout and the name view, are filled from layout tags alone, since
        // no id table is passed.
        this(root, ViewDataBinding.mapBindings(root, 2, null, null));
    }

    private OperationItemBinding2(View root, Object[] bindings) {
        // One observable local field is declared: the operation, tracked as local id 0.
        super(null, root, 1);
        this.nameView = (TextView) bindings[1];
        dirtyFlags = -1L;
        ((LinearLayout) bindings[0]).setTag(null);
        nameView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public AbstractOperation mOperation;
    public final TextView nameView;
    public long dirtyFlags;

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0L;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        java.lang.String operationName = null;
        AbstractOperation operation = mOperation;


        if ((dirtyFlags & 0x7L) != 0) {

            if (operation != null) {
                // A null operation leaves the name null, so the text view gets null text.
                operationName = operation.title;
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            TextViewBindingAdapter.setText(this.nameView, operationName);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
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
            // 0x4 alone is enough, since it falls inside the 0x7 mask.
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        switch (localFieldId) {
            case 0:
                return onChangeOperation((AbstractOperation) object, fieldId);
        }
        return false;
    }

    private boolean onChangeOperation(AbstractOperation Operation, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 25) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

}
