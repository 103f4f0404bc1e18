/*
 * Binds an ArchiveInputViewModel to a form made of a title, two text inputs and a container whose
 * visibility follows a boolean option. onFieldChange only sets bits in mDirtyFlags under the
 * object lock; executeBindings later takes and clears those bits and refreshes just the views
 * whose bits are set. Each observable read during a bind is registered in a numbered slot, so its
 * later changes come back through onFieldChange with that slot number. invalidateAll sets the
 * full-rebind bit, which also installs the text watchers.
 */
package app.ui.binding;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dratenex.common.widget.DrawableClickTextInputEditText;

import app.actions.KindedCallback;
import app.actions.KindedDelegate;
import app.archive.ArchiveInputViewModel;
import in.mfile.R;
import storage.StorageItem;

public final class DevicePathBinding extends ItemInputBinding {

    /**
     * Maps ids of views that carry no binding expressions to their index in the array filled by
     * mapBindings, so the constructor can pick them up by position; for example the device row
     * lands at index 5.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rl_device, 5);
        sViewsWithIds.put(R.id.arrow_down, 6);
        sViewsWithIds.put(R.id.til_path, 7);
    }
    public final LinearLayout mboundView0;
    public final KindedCallback arrowClickCallback;
    public final KindedDelegate pathChangedCallback;

    // dirty flag bits:
    // 0x01 - item.storageItem.g
    // 0x02 - item.storageItem
    // 0x04 - item.pathInput
    // 0x08 - item.formatOption
    // 0x10 - item.nameInput
    // 0x40 - rebind everything
    public long mDirtyFlags = -1L;

    public DevicePathBinding(View root) {
        // mapBindings scans the view tree into an 8-slot array: the ScrollView at index 0, bound
        // views at 1 to 4, and the id-only views from sViewsWithIds at 5 to 7.
        this(root, ViewDataBinding.mapBindings(root, 8, null, sViewsWithIds));
    }

    /**
     * Hands the mapped views to ItemInputBinding by fixed index and clears their binding tags. The
     * new object starts with every dirty bit set, and invalidateAll then narrows that to the
     * full-rebind bit and schedules the first bind.
     */
    private DevicePathBinding(View root, Object[] bindings) {
        super(null, root, (TextView) bindings[3], (DrawableClickTextInputEditText) bindings[1],
                (DrawableClickTextInputEditText) bindings[4], (RelativeLayout) bindings[5]);
        // Both text-watcher objects are built once here; executeBindings attaches them only when
        // the full-rebind bit is set.
        this.arrowClickCallback = new KindedCallback(11, this);
        this.pathChangedCallback = new KindedDelegate(11, this);
        titleText.setTag(null);
        nameInput.setTag(null);
        pathInput.setTag(null);
        ((ScrollView) bindings[0]).setTag(null);
        this.mboundView0 = (LinearLayout) bindings[2];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    /**
     * Any nonzero bit counts as pending work, including the -1 start value.
     */
    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    /**
     * Replaces the flags with 0x40 rather than ORing it in. Every refresh mask in executeBindings
     * includes 0x40, so the next bind rewrites every view.
     */
    @Override
    public final void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x40L;
        }
        requestRebind();
    }
    /**
     * Dispatches by registration slot: 0 is the StorageItem, 1 its holder field, 2 the path text,
     * 3 the format flag and 4 the name text. Each handler reacts only to fieldId 0, the
     * whole-object change, and returns true so a rebind is scheduled. Any other property id or
     * slot returns false and is ignored.
     */
    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        switch (localFieldId) {
            case 2 :
                return onChangeItemPathInput((ObservableField) object, fieldId);
            case 3 :
                return onChangeItemFormatOption((ObservableBoolean) object, fieldId);
            case 0 :
                return onChangeItemStorageItemValue((StorageItem) object, fieldId);
            case 1 :
                return onChangeItemStorageItem((ObservableField) object, fieldId);
            case 4 :
                return onChangeItemNameInput((ObservableField) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemNameInput(ObservableField ItemNameInput, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemFormatOption(ObservableBoolean ItemFormatOption, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemStorageItemValue(StorageItem ItemStorageItemValue, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemPathInput(ObservableField ItemPathInput, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemStorageItem(ObservableField ItemStorageItem, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        // Copying and zeroing the flags in one locked step means a change that lands while views
        // are being updated sets a fresh bit for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ArchiveInputViewModel item = mViewModel;
        // item.formatOption.g ? View.VISIBLE : View.GONE
        int itemFormatOptionGViewVis = 0;
        // item.nameInput.g
        CharSequence itemNameInputG = null;
        // item.storageItem.g.getLabel()
        String itemStorageItemGLabel;
        // item.pathInput.g
        CharSequence itemPathInputG;

        // 0x7f covers every documented bit plus 0x20; when none is set, all values stay null and
        // no view below is touched.
        if ((dirtyFlags & 0x7fL) != 0) {
            // 0x63 means the storage item, its holder or a full rebind. The holder is read from
            // the model's passwordInput field. Both the holder (slot 1) and the StorageItem inside
            // it (slot 0) are registered, so replacing either one relabels the title; passing null
            // to updateRegistration drops that slot's listener.
            if ((dirtyFlags & 0x63L) != 0) {
                ObservableField itemStorageItem = (item != null) ? item.passwordInput : null;
                updateRegistration(1, itemStorageItem);
                StorageItem itemStorageItemG = (itemStorageItem != null) ? (StorageItem) itemStorageItem.get() : null;
                updateRegistration(0, itemStorageItemG);
                itemStorageItemGLabel = (itemStorageItemG != null) ? itemStorageItemG.getLabel() : null;
            } else {
                itemStorageItemGLabel = null;
            }
            if ((dirtyFlags & 0x64L) != 0) {
                ObservableField itemPathInput = (item != null) ? item.pathInput : null;
                updateRegistration(2, itemPathInput);
                itemPathInputG = (itemPathInput != null) ? (CharSequence) itemPathInput.get() : null;
            } else {
                itemPathInputG = null;
            }
            if ((dirtyFlags & 0x68L) != 0) {
                ObservableBoolean itemFormatOption = (item != null) ? item.formatOption : null;
                updateRegistration(3, itemFormatOption);
                boolean itemFormatOptionG = (itemFormatOption != null) ? itemFormatOption.get() : false;
                if (itemFormatOptionG) {
                    dirtyFlags |= 0x100L;
                }
                else {
                    dirtyFlags |= 0x80L;
                }
                // Example: a false formatOption gives View.GONE and hides the whole mboundView0
                // container, while true gives View.VISIBLE.
                itemFormatOptionGViewVis = (itemFormatOptionG) ? View.VISIBLE : View.GONE;
            }
            // itemNameInputG keeps its null start when the model or the field is missing, so the
            // name input is then cleared.
            if ((dirtyFlags & 0x70L) != 0) {
                ObservableField itemNameInput = (item != null) ? item.nameInput : null;
                updateRegistration(4, itemNameInput);
                if (itemNameInput != null) {
                    itemNameInputG = (CharSequence) itemNameInput.get();
                }
            }
        } else {
            itemNameInputG = null;
            itemStorageItemGLabel = null;
            itemPathInputG = null;
        }
        // Each view is written only when its own bits or the full-rebind bit are set, using the
        // value computed above under the same mask.
        if ((dirtyFlags & 0x63L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, itemStorageItemGLabel);
        }
        if ((dirtyFlags & 0x70L) != 0) {
            TextViewBindingAdapter.setText(this.nameInput, itemNameInputG);
        }
        // Watchers are attached only on a full rebind, so ordinary field changes never add them
        // again.
        if ((dirtyFlags & 0x40L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.nameInput, arrowClickCallback);
            TextViewBindingAdapter.setTextWatcher(this.pathInput, pathChangedCallback);
        }
        if ((dirtyFlags & 0x64L) != 0) {
            TextViewBindingAdapter.setText(this.pathInput, itemPathInputG);
        }
        if ((dirtyFlags & 0x68L) != 0) {
            this.mboundView0.setVisibility(itemFormatOptionGViewVis);
        }
    }
}
