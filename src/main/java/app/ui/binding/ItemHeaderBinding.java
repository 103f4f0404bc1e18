/*
 * Shows or hides a header's title according to the liveEvent flag of the PickerViewModel held in
 * the inherited item field. executeBindings registers the ObservableBoolean under local id 0 and
 * sets the title to 0 (VISIBLE) when the flag is true. It uses 8 (GONE) when the flag is false, or
 * when the item or the flag is null. A flag change returns through onFieldChange as bit 1, and
 * invalidateAll uses bit 4.
 */
package app.ui.binding;

import android.widget.RelativeLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.picker.PickerViewModel;

import in.mfile.R;


public final class ItemHeaderBinding extends AbstractListBinding {
    public static final SparseIntArray viewIdMap;
    /**
     * Bit 1 means the flag changed and bit 4 a full rebind; mask 7 covers bits 1, 2 and 4.
     */
    public long dirtyFlags;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIdMap = sparseIntArray;
        sparseIntArray.put(R.id.header_rl, 2);
        viewIdMap.put(R.id.title, 3);
        viewIdMap.put(R.id.action_open_as, 4);
        viewIdMap.put(R.id.rv_activities, 5);
    }

    public ItemHeaderBinding(DataBindingComponent dataBindingComponent, View view, ImageButton actionButton, TextView titleView, RecyclerView recyclerView) {
        super(dataBindingComponent, view, actionButton, titleView, recyclerView);
    }

    public ItemHeaderBinding(View root) {
        // Six slots: header_rl, title, action_open_as and rv_activities are stored by id at 2 to
        // 5; titleView comes from slot 1 and the root RelativeLayout from slot 0.
        this(root, ViewDataBinding.mapBindings(root, 6, null, viewIdMap));
    }

    private ItemHeaderBinding(View root, Object[] bindings) {
        this(null, root, (ImageButton) bindings[4], (TextView) bindings[1], (RecyclerView) bindings[5]);
        // -1 keeps hasPendingBindings true until invalidateAll sets 4 and schedules the first
        // pass.
        this.dirtyFlags = -1L;
        this.titleView.setTag(null);
        ((RelativeLayout) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override // databinding.ViewDataBinding
    public final void executeBindings() {
        long dirty;
        boolean visible;
        int visibility = 0;
        synchronized (this) {
            dirty = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        PickerViewModel pickerViewModel = this.item;
        if ((dirty & 7) != 0) {
            // The holder is re-read on every relevant pass, so a new item moves the registration
            // to its own flag.
            ObservableBoolean booleanItemModel = pickerViewModel != null ? pickerViewModel.liveEvent : null;
            updateRegistration(0, booleanItemModel);
            if (booleanItemModel != null) {
                visible = booleanItemModel.get();
            } else {
                visible = false;
            }
            if ((dirty & 7) != 0) {
                if (visible) {
                    dirty |= 16;
                } else {
                    dirty |= 8;
                }
            }
            // Example: liveEvent true gives 0 and the title shows; false, or no item, gives 8 and
            // the title is removed from layout.
            visibility = visible ? 0 : 8;
        }
        if ((dirty & 7) != 0) {
            this.titleView.setVisibility(visibility);
        }
    }

    @Override // databinding.ViewDataBinding
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override // databinding.ViewDataBinding
    public final void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override // databinding.ViewDataBinding
    public final boolean onFieldChange(int localFieldId, int fieldId, Object obj) {
        if (localFieldId != 0) {
            return false;
        }
        return onChangeItemEvent((ObservableBoolean) obj, fieldId);
    }

    private boolean onChangeItemEvent(ObservableBoolean booleanItemModel, int fieldId) {
        // Only a whole-value change (fieldId 0) on the flag sets bit 1 and requests a rebind.
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }
}
