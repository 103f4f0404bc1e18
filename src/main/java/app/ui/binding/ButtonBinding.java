/*
 * Shows a KeyCode's label as the text of one Button through Android data binding. setModel stores
 * the model, marks it dirty and schedules a rebind, and executeBindings later copies the label
 * into the button. The dirtyFlags value passes between these calls and is guarded by synchronizing
 * on the binding.
 */
package app.ui.binding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.view.View;
import android.widget.Button;

import terminal.KeyCode;

public final class ButtonBinding extends ViewDataBinding {
    public final Button button;
    public KeyCode model;
    /**
     * Bit 1 means the model was replaced, bit 2 means a full rebind, and 0 means nothing is
     * pending.
     */
    public long dirtyFlags;

    public ButtonBinding(DataBindingComponent dataBindingComponent, View view, Button button2) {
        super(dataBindingComponent, view, 0);
        this.button = button2;
    }

    public ButtonBinding(View root) {
        this(root, ViewDataBinding.mapBindings(root, 1, null, null));
    }

    private ButtonBinding(View root, Object[] bindings) {
        this(null, root, (Button) bindings[0]);
        // Starts fully dirty; the invalidateAll call just below narrows it to the full-rebind bit
        // 2.
        this.dirtyFlags = -1L;
        this.button.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public final void setModel(KeyCode keyCode) {
        this.model = keyCode;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(89);
        requestRebind();
    }

    @Override
    public final void executeBindings() {
        String str;
        long j;
        synchronized (this) {
            // Snapshot and clear under the lock so that a change made while binding stays set for
            // the next pass.
            j = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        KeyCode keyCode = this.model;
        // Mask 3 fires on either a new model or a full rebind; with no model the button text is
        // cleared to null.
        if ((j & 3) != 0 && keyCode != null) {
            str = keyCode.label;
        } else {
            str = null;
        }
        if ((j & 3) != 0) {
            TextViewBindingAdapter.setText(this.button, str);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags == 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int i, int i2, Object obj) {
        // No observable field is registered, so a field change never marks this binding dirty.
        return false;
    }
}
