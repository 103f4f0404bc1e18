/*
 * Binds one ArchiveOption to a form of two edit texts, a checkbox and two text views, and
 * refreshes only the views whose source data changed. onFieldChange turns each reported change
 * into one bit of mDirtyFlags, and invalidateAll sets the full-refresh bit 0x40. executeBindings
 * takes a snapshot of the bits, clears them, and then updates each view whose mask overlaps the
 * snapshot. Flag writes and the snapshot share this object's lock, so a bit set while
 * executeBindings runs is kept for the next pass.
 */
package app.ui.binding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.actions.ActionDispatcher;
import app.actions.ActionDispatcher2;
import app.actions.KindedCallback;
import app.actions.KindedDelegate;
import app.archive.ArchiveOption;
import app.adapter.CodeTextWatcher;
import com.google.android.material.textfield.TextInputLayout;
import com.dratenex.common.widget.DrawableClickTextInputEditText;
import in.mfile.R;

public final class CharsetSettingsBinding extends TextInputBinding {
    /**
     * Gives each of these five view ids a fixed index, 6 to 10, in the 11-slot array that
     * mapBindings returns; indexes 0 to 5 hold the other views the constructor reads.
     */
    public static final SparseIntArray VIEW_IDS = new SparseIntArray();
    // variables
    public final ActionDispatcher textWatcher = new ActionDispatcher(7, this);
    /**
     * Each listener here is built with a reference back to this binding. executeBindings attaches
     * it to its view only when bit 0x40 is set.
     */
    public final ActionDispatcher2 checkedListener = new ActionDispatcher2(5, this);
    public final KindedCallback maxDepthWatcher = new KindedCallback(7, this);
    public final KindedDelegate errorTextWatcher = new KindedDelegate(7, this);
    public final CodeTextWatcher hintTextWatcher = new CodeTextWatcher(8, this);
    /**
     * Holds one bit per tracked source: 0x1 is the whole view model, 0x2 to 0x20 are single
     * properties set by onChangeViewModel, and 0x40 is a full refresh. The initial -1 is replaced
     * by 0x40 when the constructor calls invalidateAll.
     */
    public long mDirtyFlags = -1L;
    // views
    public final CheckBox mboundView2;
    public final EditText mboundView5;
    static {
        VIEW_IDS.put(R.id.ll_text, 6);
        VIEW_IDS.put(R.id.tl_text, 7);
        VIEW_IDS.put(R.id.ll_src_charset, 8);
        VIEW_IDS.put(R.id.ll_dest_charset, 9);
        VIEW_IDS.put(R.id.ll_maxdepth, 10);
    }

    public CharsetSettingsBinding(View v) {
        this(v, ViewDataBinding.mapBindings(v, 11, null, VIEW_IDS));
    }

    /**
     * Views are taken by array index, so the indexes must match VIEW_IDS and the layout. The tags
     * mapBindings used are cleared, and invalidateAll then schedules the first full bind.
     */
    private CharsetSettingsBinding(View v, Object[] bindings) {
        super(null, v, (DrawableClickTextInputEditText) bindings[1], (TextInputLayout) bindings[7], (TextView) bindings[4], (TextView) bindings[3]);
        LinearLayout destCharsetLayout = (LinearLayout) bindings[9];
        LinearLayout maxDepthLayout = (LinearLayout) bindings[10];
        LinearLayout srcCharsetLayout = (LinearLayout) bindings[8];
        LinearLayout textLayout = (LinearLayout) bindings[6];
        this.editText.setTag(null);
        ((ScrollView) bindings[0]).setTag(null);
        this.mboundView2 = (CheckBox) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView5 = (EditText) bindings[5];
        this.mboundView5.setTag(null);
        this.errorView.setTag(null);
        this.hintView.setTag(null);
        setRootTag(v);
        invalidateAll();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Overwrites rather than ORs, because 0x40 alone already overlaps every view mask in
            // executeBindings, so earlier bits would add nothing.
            mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(final int localFieldId, final int fieldId, final Object object) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((ArchiveOption) object, fieldId);
        }
        return false;
    }
    /**
     * Returns true only for the field ids it recognizes, each of which sets exactly one bit; an
     * unknown id leaves the flags untouched and returns false.
     */
    private boolean onChangeViewModel(ArchiveOption ViewModel, int fieldId) {
        // Id 0 sets 0x1, which is part of every view mask in executeBindings, so it refreshes all
        // five views.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 145) {
            // viewModel.text
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 139) {
            // viewModel.recursive
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 162) {
            // viewModel.srcCharset
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 30) {
            // viewModel.destCharset
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 99) {
            // viewModel.maxDepth
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ArchiveOption viewModel = this.viewModel;
        // Starts as false, so when its bits are set and the view model is null, the checkbox is
        // unchecked rather than left as it was.
        boolean viewModelRecursive = false;
        CharSequence viewModelDestCharset;
        String viewModelMaxDepth;
        CharSequence viewModelSrcCharset;
        String viewModelText;

        // 0x7f covers every bit, so this branch runs whenever anything is dirty; each read is
        // further guarded by its own mask and by a null check on the view model.
        if ((dirtyFlags & 0x7fL) != 0) {
            viewModelDestCharset = (dirtyFlags & 0x51L) != 0 && viewModel != null ? viewModel.summary : null;
            if ((dirtyFlags & 0x45L) != 0 && viewModel != null) {
                viewModelRecursive = viewModel.checked;
            }
            viewModelMaxDepth = (dirtyFlags & 0x61L) != 0 && viewModel != null ? viewModel.value : null;
            viewModelSrcCharset = (dirtyFlags & 0x49L) != 0 && viewModel != null ? viewModel.label : null;
            viewModelText = (dirtyFlags & 0x43L) != 0 && viewModel != null ? viewModel.key : null;
        } else {
            viewModelText = null;
            viewModelMaxDepth = null;
            viewModelSrcCharset = null;
            viewModelDestCharset = null;
        }
        // Each view is written only when its own bit, 0x1 or 0x40 is in the snapshot. Example: a
        // change with field id 99 sets 0x20; 0x20 & 0x61 is non-zero, while 0x20 & 0x43, 0x45,
        // 0x51 and 0x49 are all zero, so only mboundView5 is rewritten.
        if ((dirtyFlags & 0x43L) != 0) {
            TextViewBindingAdapter.setText(this.editText, viewModelText);
        }
        // Bit 0x40 is set only by invalidateAll, so a single property change never re-runs this
        // block.
        if ((dirtyFlags & 0x40L) != 0) {
            // listeners are attached once, on the first full rebind
            TextViewBindingAdapter.setTextWatcher(this.editText, textWatcher);
            CompoundButtonBindingAdapter.setListeners(this.mboundView2, checkedListener);
            TextViewBindingAdapter.setTextWatcher(this.mboundView5, maxDepthWatcher);
            TextViewBindingAdapter.setTextWatcher(this.errorView, errorTextWatcher);
            TextViewBindingAdapter.setTextWatcher(this.hintView, hintTextWatcher);
        }
        if ((dirtyFlags & 0x45L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.mboundView2, viewModelRecursive);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView5, viewModelMaxDepth);
        }
        if ((dirtyFlags & 0x51L) != 0) {
            TextViewBindingAdapter.setText(this.errorView, viewModelDestCharset);
        }
        if ((dirtyFlags & 0x49L) != 0) {
            TextViewBindingAdapter.setText(this.hintView, viewModelSrcCharset);
        }
    }
}
