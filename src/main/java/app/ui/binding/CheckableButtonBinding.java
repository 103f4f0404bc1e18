/*
 * Binds a KeyHandler to a CheckableButton. The label of the handler's key becomes the button text,
 * a click listener pointed at the handler is attached, and the handler's active flag drives the
 * checked state. The KeyHandler is observed as field 0, so onFieldChange sets bits in dirtyFlags
 * and executeBindings later applies only the parts those bits cover.
 */
package app.ui.binding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.view.View;

import terminal.KeyCode;
import terminal.KeyHandler;

import com.dratenex.common.view.CheckableButton;

public final class CheckableButtonBinding extends ViewDataBinding {
    public final CheckableButton button;
    public ClickListener clickListener;
    public KeyHandler model;
    /**
     * Bit 1 means the handler itself changed, bit 2 means its property 16 changed, and bit 4 means
     * a full rebind.
     */
    public long dirtyFlags;

    public CheckableButtonBinding(DataBindingComponent dataBindingComponent, View view, CheckableButton checkableButton) {
        super(dataBindingComponent, view, 1);
        this.button = checkableButton;
    }

    public CheckableButtonBinding(View root) {
        this(root, ViewDataBinding.mapBindings(root, 1, null, null));
    }

    private CheckableButtonBinding(View root, Object[] bindings) {
        // The superclass was told of one observed field, which onFieldChange handles as the
        // KeyHandler.
        this(null, root, (CheckableButton) bindings[0]);
        this.dirtyFlags = -1L;
        this.button.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        long j;
        synchronized (this) {
            j = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ClickListener clickListener2 = null;
        KeyHandler model2 = this.model;
        // Mask 7 recomputes the checked state on any dirty bit; a null handler yields false.
        boolean j2 = (j & 7) != 0 ? model2 != null && model2.active : false;
        String str = null;
        // Mask 5 skips the text and the listener when only property 16 changed. The ClickListener
        // is created once and reused, with its presenter repointed at the current handler; a null
        // handler removes the listener and clears the text.
        if ((j & 5) != 0) {
            if (model2 != null) {
                if (this.clickListener == null) {
                    this.clickListener = new ClickListener(0);
                }
                this.clickListener.mPresenter = model2;
                clickListener2 = this.clickListener;
                terminal.KeyCode keyCode = model2.key;
                if (keyCode != null) {
                    str = keyCode.label;
                }
            } else {
                clickListener2 = null;
            }
        }
        if ((j & 5) != 0) {
            this.button.setOnClickListener(clickListener2);
            TextViewBindingAdapter.setText(this.button, str);
        }
        if ((j & 7) != 0) {
            CheckableButton btn = this.button;
            // setChecked runs only when the state actually differs from what the button holds.
            if (btn.checked != j2) {
                btn.setChecked(j2);
            }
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
            this.dirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int i, int i2, Object obj) {
        boolean z = true;
        if (i != 0) {
            return false;
        }
        KeyHandler keyHandler = (KeyHandler) obj;
        if (i2 == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1;
            }
            return true;
        } else if (i2 != 16) {
            // Property ids other than 0 and 16 are reported as not handled, so no rebind is
            // requested.
            return false;
        } else {
            synchronized (this) {
                this.dirtyFlags |= 2;
            }
            return z;
        }
    }
}
