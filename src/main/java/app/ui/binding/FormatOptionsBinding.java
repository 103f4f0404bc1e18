/*
 * Data binding that shows the string held in GridData.options in the input field and, on a full
 * rebind, attaches codeTextWatcher to that field. onFieldChange marks bit 0x1 when the observed
 * options holder changes, and invalidateAll marks 0x4. executeBindings reads and clears the bits,
 * re-registers the holder and pushes its text.
 */
package app.ui.binding;

import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import in.mfile.R;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.gridlayout.widget.GridLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.dratenex.common.widget.DrawableClickTextInputEditText;
import app.editor.ui.GridData;
import app.adapter.CodeTextWatcher;

public final class FormatOptionsBinding extends GridInputBinding {

    /**
     * Maps layout ids to binding slots for views located by id: the text input layout goes to slot
     * 2 and the grid to slot 3.
     */
    public static final SparseIntArray VIEWS_WITH_IDS;
    public final CodeTextWatcher codeTextWatcher = new CodeTextWatcher(7, this);
    /**
     * Bits: 0x1 options holder changed, 0x4 full rebind; executeBindings acts on the mask 0x7.
     */
    public long dirtyFlags = -1;

    static {
        (VIEWS_WITH_IDS = new SparseIntArray()).put(R.id.tl_format_options, 2);
        FormatOptionsBinding.VIEWS_WITH_IDS.put(R.id.gl_format_helper, 3);
    }

    public FormatOptionsBinding(final View view) {
        this(view, ViewDataBinding.mapBindings(view, 4, null, FormatOptionsBinding.VIEWS_WITH_IDS));
    }

    private FormatOptionsBinding(final View view, final Object[] mapBindings) {
        super(null, view, (DrawableClickTextInputEditText) mapBindings[1], (GridLayout) mapBindings[3]);
        final DrawableClickTextInputEditText drawableClickTextInputEditText = (DrawableClickTextInputEditText) mapBindings[1];
        final GridLayout gridLayout = (GridLayout) mapBindings[3];
        final TextInputLayout textInputLayout = (TextInputLayout) mapBindings[2];
        this.inputView.setTag(null);
        ((RelativeLayout) mapBindings[0]).setTag(null);
        this.setRootTag(view);
        this.invalidateAll();
    }

    @Override
    public final void executeBindings() {
        final long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        final GridData data = this.data;
        final long n = dirtyFlags & 0x7L;
        String s = null;
        ObservableField holder;
        if (n != 0L) {
            if (data != null) {
                holder = data.options;
            } else {
                holder = null;
            }
            // Re-registering on each pass moves observation to the current holder; a null data
            // passes null and stops observing the old one.
            this.updateRegistration(0, holder);
            if (holder != null) {
                s = (String) holder.get();
            }
        }
        if (n != 0L) {
            // When data or its holder is null, s stays null and the field's text is cleared.
            TextViewBindingAdapter.setText(this.inputView, s);
        }
        if ((dirtyFlags & 0x4L) != 0x0L) {
            // In this class only invalidateAll sets bit 0x4, so the watcher is attached on the
            // first bind and on full rebinds, not on every text update.
            TextViewBindingAdapter.setTextWatcher(this.inputView, this.codeTextWatcher);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 4L;
        }
        this.requestRebind();
    }

    @Override
    public final boolean onFieldChange(final int i, final int n, final Object o) {
        if (i == 0) {
            final ObservableField holder = (ObservableField) o;
            if (n == 0) {
                synchronized (this) {
                    this.dirtyFlags |= 0x1L;
                    return true;
                }
            }
        }
        return false;
    }
}
