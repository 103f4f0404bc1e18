/*
 * Binds a batch-rename form to a ParcelableState view model. The constructor locates views through
 * mapBindings and the id table, hands them to SettingsFormBinding3, and schedules a first full
 * bind. A property change reported by the model becomes a dirty bit in onChangeViewModel.
 * executeBindings later takes those bits, reads only the model values they need, and pushes them
 * into the checkbox and four inputs. Listeners are attached only on a full rebind.
 */
package app.ui.binding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ScrollView;

import androidx.gridlayout.widget.GridLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.dratenex.common.widget.DrawableClickTextInputEditText;

import app.actions.ActionDispatcher;
import app.actions.ActionDispatcher2;
import app.actions.KindedCallback;
import app.actions.KindedDelegate;
import in.mfile.R;
import app.format.ParcelableState;
import app.adapter.CodeTextWatcher;

public final class BatchRenameBinding extends SettingsFormBinding3 {
    public BatchRenameBinding(View root) {
        // 12 is the number of view slots: tagged views fill slots 0 to 5, and the views found by
        // id through sIdsToViews fill slots 6 to 11.
        this(root, ViewDataBinding.mapBindings(root, 12, null, sIdsToViews));
    }

    private BatchRenameBinding(View root, Object[] bindings) {
        super(null, root, (CheckBox) bindings[4], (DrawableClickTextInputEditText) bindings[1],
                (DrawableClickTextInputEditText) bindings[5], (DrawableClickTextInputEditText) bindings[3],
                (DrawableClickTextInputEditText) bindings[2], (GridLayout) bindings[7],
                (TextInputLayout) bindings[11], (TextInputLayout) bindings[10]);
        // Clearing the tags removes the binding markers that mapBindings matched, so the views
        // carry no leftover binding tag.
        mCheckBox.setTag(null);
        firstInput.setTag(null);
        secondInput.setTag(null);
        thirdInput.setTag(null);
        fourthInput.setTag(null);
        ((ScrollView) bindings[0]).setTag(null);
        setRootTag(root);
        // Queues the first pass with only 0x40 set, which enters every branch of executeBindings
        // that reads the model and also wires the listeners.
        invalidateAll();
    }

    public static final SparseIntArray sIdsToViews;

    static {
        sIdsToViews = new SparseIntArray();
        sIdsToViews.put(R.id.tl_format, 6);
        sIdsToViews.put(R.id.gl_format_helper, 7);
        sIdsToViews.put(R.id.tl_start_number, 8);
        sIdsToViews.put(R.id.ll_search, 9);
        sIdsToViews.put(R.id.tl_search, 10);
        sIdsToViews.put(R.id.tl_replace, 11);
    }

    /**
     * Each callback is built with this binding and a numeric id, and is attached to its view only
     * when executeBindings runs with bit 0x40.
     */
    public final ActionDispatcher2 nameCallback = new ActionDispatcher2(9, this);
    public final KindedCallback formatCallback = new KindedCallback(13, this);
    public final KindedDelegate startNumberCallback = new KindedDelegate(14, this);
    public final CodeTextWatcher searchCallback = new CodeTextWatcher(14, this);
    public final ActionDispatcher replaceCallback = new ActionDispatcher(12, this);
    // one bit per changed view-model property; 0x40 forces a full rebind
    public long mDirtyFlags = -1L;

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0L;
        // Flags are copied and zeroed under the lock, so a change reported while the views are
        // being updated sets fresh bits and is bound on the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        java.lang.CharSequence viewModelName = null;
        boolean viewModelEnabled = false;
        java.lang.String viewModelSummaryToString = null;
        java.lang.CharSequence viewModelHint = null;
        java.lang.String viewModelKey = null;
        // The model is read once into a local. A null model leaves every value at its default, so
        // the inputs get null text and the checkbox is unchecked.
        ParcelableState viewModel = mViewModel;

        // Each mask pairs one property bit with 0x1 (whole model changed) and 0x40 (full rebind).
        // For example, field id 144 sets 0x8, which matches 0x49, so the hint is read and put into
        // the third input; 0x8 & 0x43 is 0, so the first input is left alone.
        if ((dirtyFlags & 0x7fL) != 0) {

            if (((dirtyFlags & 0x43L) != 0)) {

                if (viewModel != null) {
                    viewModelName = viewModel.label;
                }
            }
            if (((dirtyFlags & 0x61L) != 0)) {

                if (viewModel != null) {
                    viewModelSummaryToString = viewModel.summary.toString();
                }
            }
            if (((dirtyFlags & 0x45L) != 0)) {

                if (viewModel != null) {
                    viewModelKey = viewModel.key;
                }
            }
            if (((dirtyFlags & 0x51L) != 0)) {

                if (viewModel != null) {
                    viewModelEnabled = viewModel.enabled;
                }
            }
            if (((dirtyFlags & 0x49L) != 0)) {

                if (viewModel != null) {
                    viewModelHint = viewModel.hint;
                }
            }
        }
        if ((dirtyFlags & 0x51L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.mCheckBox, viewModelEnabled);
        }
        // Listeners are set only on a full rebind, so they are attached once after invalidateAll
        // rather than on every property change.
        if ((dirtyFlags & 0x40L) != 0) {
            CompoundButtonBindingAdapter.setListeners(mCheckBox, nameCallback);
            TextViewBindingAdapter.setTextWatcher(this.firstInput, formatCallback);
            TextViewBindingAdapter.setTextWatcher(this.secondInput, startNumberCallback);
            TextViewBindingAdapter.setTextWatcher(this.thirdInput, searchCallback);
            TextViewBindingAdapter.setTextWatcher(this.fourthInput, replaceCallback);
        }
        if ((dirtyFlags & 0x43L) != 0) {
            TextViewBindingAdapter.setText(this.firstInput, viewModelName);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            TextViewBindingAdapter.setText(this.secondInput, viewModelSummaryToString);
        }
        if ((dirtyFlags & 0x49L) != 0) {
            TextViewBindingAdapter.setText(this.thirdInput, viewModelHint);
        }
        if ((dirtyFlags & 0x45L) != 0) {
            TextViewBindingAdapter.setText(this.fourthInput, viewModelKey);
        }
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
            // Assigning rather than OR-ing replaces any queued bits with 0x40, which alone covers
            // every update branch.
            mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        // Only local field 0, the view model, is observed; any other id is reported as not
        // handled.
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((ParcelableState) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModel(ParcelableState ViewModel, int fieldId) {
        // Field id 0 means the whole object changed and sets 0x1, which every update mask
        // includes. Each other listed id sets one property bit. Unlisted ids return false and
        // leave the flags untouched.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 61) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        } else if (fieldId == 163) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        } else if (fieldId == 144) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        } else if (fieldId == 139) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        } else if (fieldId == 140) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

}
