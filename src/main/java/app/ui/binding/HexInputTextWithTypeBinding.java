/*
 * Binds a ScrollView form holding a checkbox and two included hex_input_text_with_type rows to an
 * ExtractCallback model. executeBindings takes model.primary and model.secondary as
 * ValueEditViewModels for the two rows. It takes model.buffer as an ObservableBoolean that drives
 * the checkbox and the second row's visibility. Each of these is registered so its changes return
 * through onFieldChange. Each of the local fields 0 to 4 owns one dirty bit, 0x40 marks a full
 * invalidate, and the two rows are flushed at the end of every pass of this binding.
 */
package app.ui.binding;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatCheckBox;

import app.actions.KindedDelegate;
import app.archive2.ExtractCallback;
import com.dratenex.hexedit.viewmodel.ValueEditViewModel;

import in.mfile.R;

public final class HexInputTextWithTypeBinding extends CheckBoxRowBinding {
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;

    static {
        // Describes the 7 mapped views: the two rows are includes inside the view at index 1 and
        // land at indices 3 and 4.
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(1, new String[]{"hex_input_text_with_type", "hex_input_text_with_type"}, new int[]{3, 4}, new int[]{R.layout.hex_input_text_with_type, R.layout.hex_input_text_with_type});
        sViewsWithIds = new SparseIntArray();
        // tv_search and tv_helper are mapped to indices 5 and 6 by id but are not kept as fields
        // here.
        sViewsWithIds.put(R.id.tv_search, 5);
        sViewsWithIds.put(R.id.tv_helper, 6);
    }

    /**
     * One listener instance serves the checkbox. It is attached in executeBindings only on a full
     * invalidate, since it never changes.
     */
    public final KindedDelegate mBoundListener = new KindedDelegate(16, this);
    public long mDirtyFlags = -1L;

    public HexInputTextWithTypeBinding(final View root) {
        this(root, ViewDataBinding.mapBindings(root, 7, HexInputTextWithTypeBinding.sIncludes, HexInputTextWithTypeBinding.sViewsWithIds));
    }

    // The mapped views have to be known before the super constructor runs
    private HexInputTextWithTypeBinding(final View root, final Object[] objects) {
        // Mapped array layout: 0 is the root ScrollView, 1 the RelativeLayout holding the
        // includes, 2 the checkbox, and 3 and 4 the row bindings.
        super(null, root, (AppCompatCheckBox) objects[2], (AbstractHexEditBinding) objects[4], (AbstractHexEditBinding) objects[3]);
        this.checkBox.setTag(null);
        final ViewDataBinding second = this.secondRow;
        if (second != null) {
            // Linking each row to this binding routes the row's rebind requests to this parent,
            // which runs the row at the end of its own pass.
            second.containingBinding = this;
        }
        final ViewDataBinding first = this.firstRow;
        if (first != null) {
            first.containingBinding = this;
        }
        ((ScrollView) objects[0]).setTag(null);
        ((RelativeLayout) objects[1]).setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public final void executeBindings() {
        long mDirtyFlags;
        // The bits are read and cleared under the lock so that changes made during binding are
        // kept for the next pass.
        synchronized (this) {
            mDirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        final ExtractCallback model = this.model;
        boolean checked = false;
        ObservableBoolean checkedModel = null;
        ValueEditViewModel firstViewModel = null;
        ValueEditViewModel secondViewModel = null;
        int visibility = 0;
        if ((0x67L & mDirtyFlags) != 0x0L) {
            if ((mDirtyFlags & 0x61L) != 0x0L) {
                if (model != null) {
                    firstViewModel = (ValueEditViewModel) model.primary;
                }
                // Swaps the object watched as local field 0; a null view model, as when no model
                // is set, stops the watching.
                this.updateRegistration(0, firstViewModel);
            }
            if ((mDirtyFlags & 0x62L) != 0x0L) {
                if (model != null) {
                    secondViewModel = (ValueEditViewModel) model.secondary;
                }
                this.updateRegistration(1, secondViewModel);
            }
            if ((mDirtyFlags & 0x64L) != 0x0L) {
                if (model != null) {
                    checkedModel = (ObservableBoolean) model.buffer;
                }
                this.updateRegistration(2, checkedModel);
                // A missing buffer reads as unchecked, which hides the second row.
                if (checkedModel != null) {
                    checked = checkedModel.get();
                }
                mDirtyFlags |= checked ? 256L : 128L;
                // the second input is only shown while the box is checked
                visibility = checked ? 0 : 8;
            }
        }
        if ((mDirtyFlags & 0x64L) != 0x0L) {
            CompoundButtonBindingAdapter.setChecked(this.checkBox, checked);
            // visibility is 0 for shown and 8 for gone, the values of View.VISIBLE and View.GONE.
            this.secondRow.root.setVisibility(visibility);
        }
        if ((mDirtyFlags & 0x40L) != 0x0L) {
            CompoundButtonBindingAdapter.setListeners(this.checkBox, this.mBoundListener);
        }
        if ((mDirtyFlags & 0x62L) != 0x0L) {
            // A row gets a new view model only when its own bit or a full refresh is pending, so
            // its bindings are not reset on unrelated changes.
            this.secondRow.setViewModel(secondViewModel);
        }
        if ((mDirtyFlags & 0x61L) != 0x0L) {
            this.firstRow.setViewModel(firstViewModel);
        }
        // The rows are executed on every pass even when nothing here was dirty, which flushes any
        // change they collected on their own.
        this.firstRow.executePendingBindings();
        this.secondRow.executePendingBindings();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // Pending also counts the rows, since their state is flushed by this binding's pass.
            if (this.mDirtyFlags != 0x0L) {
                return true;
            }
        }
        if (this.firstRow.hasPendingBindings()) {
            return true;
        }
        if (this.secondRow.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 64L;
        }
        // Invalidating the rows as well makes a full refresh redraw their contents, not just the
        // view models handed to them.
        this.firstRow.invalidateAll();
        this.secondRow.invalidateAll();
        this.requestRebind();
    }

    @Override
    public final boolean onFieldChange(final int localFieldId, final int fieldId, final Object object) {
        // Local fields 0 and 1 are the row view models, 2 the checked flag, and 3 and 4 the
        // included rows; they map to bits 0x1 to 0x10, and only whole-object changes (fieldId 0)
        // count. Example: toggling the ObservableBoolean arrives as local field 2 and sets 0x4,
        // and the next pass re-reads it and updates the box and the second row's visibility.
        switch (localFieldId) {
            default: {
                return false;
            }
            case 4: {
                final AbstractHexEditBinding rowCheckHandler = (AbstractHexEditBinding)object;
                if (fieldId == 0) {
                    synchronized (this) {
                        this.mDirtyFlags |= 0x10L;
                        return true;
                    }
                }
                return false;
            }
            case 3: {
                final AbstractHexEditBinding rowCheckHandler2 = (AbstractHexEditBinding)object;
                if (fieldId == 0) {
                    synchronized (this) {
                        this.mDirtyFlags |= 0x8L;
                        return true;
                    }
                }
                return false;
            }
            case 2: {
                final ObservableBoolean booleanItemModel = (ObservableBoolean)object;
                if (fieldId == 0) {
                    synchronized (this) {
                        this.mDirtyFlags |= 0x4L;
                        return true;
                    }
                }
                return false;
            }
            case 1: {
                final ValueEditViewModel valueEditViewModel = (ValueEditViewModel)object;
                if (fieldId == 0) {
                    synchronized (this) {
                        this.mDirtyFlags |= 0x2L;
                        return true;
                    }
                }
                return false;
            }
            case 0: {
                final ValueEditViewModel valueEditViewModel2 = (ValueEditViewModel)object;
                if (fieldId == 0) {
                    synchronized (this) {
                        this.mDirtyFlags |= 0x1L;
                        return true;
                    }
                }
                return false;
            }
        }
    }
}
