/*
 * Binds a list row for one HexDocument: the label shows the document's display name, and the row
 * is checked when that document is the view model's current one. It follows three observed
 * sources: the item in slot 0, the current document in slot 1 and the view model's current field
 * in slot 2. onFieldChange maps each of them to its own dirty bit. Whenever a related bit is set,
 * executeBindings re-reads the current document and re-registers both slot observers, so switching
 * documents moves the observation to the new one.
 */
package app.ui.binding;

import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dratenex.common.view.CheckableRelativeLayout;
import com.dratenex.hexedit.viewmodel.HexDocument;
import com.dratenex.hexedit.viewmodel.HexEditViewModel;
import in.mfile.R;

public final class DeleteItemBinding extends ItemButtonBinding {
    public static final SparseIntArray VIEW_IDS = new SparseIntArray();
    // variables
    public long mDirtyFlags = -1L;
    // Views
    public final CheckableRelativeLayout mboundView0;
    static {
        // Only the delete button is found by id, at index 2 of the 3-slot array; index 0 is the
        // row and index 1 is the label.
        VIEW_IDS.put(R.id.btn_delete, 2);
    }

    public DeleteItemBinding(View v) {
        this(v, ViewDataBinding.mapBindings(v, 3, null, VIEW_IDS));
    }

    private DeleteItemBinding(View v, Object[] bindings) {
        super(null, v, (ImageButton) bindings[2], (TextView) bindings[1]);
        this.mboundView0 = (CheckableRelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.label.setTag(null);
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
            // 0x20 lies in both the label mask 0x31 and the current-document mask 0x2f, so one
            // call refreshes both.
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(final int localFieldId, final int fieldId, final Object object) {
        switch (localFieldId) {
            case 0 :
                return onChangeItem((HexDocument) object, fieldId);
            case 1 :
                return onChangeVmCurrentData((HexDocument) object, fieldId);
            case 2 :
                return onChangeViewModelCurrent((ObservableField) object, fieldId);
        }
        return false;
    }
    /**
     * Id 0 sets 0x1, which reaches both masks; id 106 sets 0x10, which reaches only the label
     * mask.
     */
    private boolean onChangeItem(HexDocument Item, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 106) {
            // item.getDisplayName()
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmCurrentData(HexDocument vmCurrentData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCurrent(ObservableField viewModelCurrent, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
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
        HexDocument item = this.item;
        HexEditViewModel viewModel = this.viewModel;
        HexDocument vmCurrentData = null;
        String itemDisplayName = (dirtyFlags & 0x3fL) != 0 && (dirtyFlags & 0x31L) != 0 && item != null
                ? item.getDisplayName() : null;
        long currentChanged = dirtyFlags & 0x2fL;
        boolean vmCurrentDataItem = false;

        if (currentChanged != 0) {
            ObservableField viewModelCurrent;
            if (viewModel != null) {
                // read viewModel.current
                viewModelCurrent = viewModel.current;
            } else {
                viewModelCurrent = null;
            }
            // Registering under slot 2 makes later changes of this ObservableField arrive as
            // localFieldId 2; passing null drops any earlier registration for that slot.
            updateRegistration(2, viewModelCurrent);

            if (viewModelCurrent != null) {
                // read viewModel.current.value
                vmCurrentData = (HexDocument) viewModelCurrent.get();
            }
            updateRegistration(1, vmCurrentData);

            // the row is checked when it shows the current document
            if (item == vmCurrentData) {
                vmCurrentDataItem = true;
            }
        }
        if (currentChanged != 0) {
            this.mboundView0.setChecked(vmCurrentDataItem);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            TextViewBindingAdapter.setText(this.label, itemDisplayName);
        }
    }
}
