/*
 * Binds a title view and a list view to a PickerViewModel, showing the title only while the
 * model's liveEvent flag is true. Changes to that flag and calls to invalidateAll set bits in
 * mDirtyFlags and request a rebind. executeBindings later takes and clears those bits under the
 * object lock and redraws only what they cover. It also re-registers liveEvent as observed slot 0,
 * so onFieldChange hears its next change.
 */
package app.ui.binding;

import android.widget.RelativeLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import in.mfile.R;

import app.picker.PickerViewModel;

public final class ActivityListBinding extends TextListBinding {
    public long mDirtyFlags;

    /**
     * Layout view ids handed to mapBindings, so views without binding expressions still land in
     * the bindings array at these indices.
     */
    public static final SparseIntArray sViewIds;

    static {
        sViewIds = new SparseIntArray();
        sViewIds.put(R.id.title, 2);
        sViewIds.put(R.id.rv_activities, 3);
    }

    public ActivityListBinding(DataBindingComponent bindingComponent, View root, TextView titleView, RecyclerView recyclerView) {
        super(bindingComponent, root, titleView, recyclerView);
    }

    public ActivityListBinding(View root) {
        this(root, ViewDataBinding.mapBindings(root, 4, null, sViewIds));
    }

    private ActivityListBinding(View root, Object[] bindings) {
        this(null, root, (TextView) bindings[1], (RecyclerView) bindings[3]);
        // All bits start set; invalidateAll then narrows them to 0x4 before the first rebind is
        // requested.
        this.mDirtyFlags = -1L;
        this.titleView.setTag(null);
        ((RelativeLayout) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        int titleVar = 0;
        long dirtyFlags = 0L;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        PickerViewModel viewModel = this.viewModel;
        // Any of the low three bits, including 0x1 from a liveEvent change and 0x4 from
        // invalidateAll, forces the flag to be read again; with none set the title is left alone.
        long listModelDirty = dirtyFlags & 0x7L;
        if (listModelDirty != 0L) {
            ObservableBoolean listModel = (viewModel != null) ? viewModel.liveEvent : null;
            // Moves the slot 0 listener to the current liveEvent, or clears it when there is no
            // model, so a replaced model's flag stops triggering rebinds.
            updateRegistration(0, listModel);
            boolean listModelValue = (listModel != null) ? listModel.get() : false;
            if (listModelDirty != 0L)
                dirtyFlags |= listModelValue ? 16L : 8L;
            // 8 is View.GONE, and titleVar stays 0 (View.VISIBLE) only when the flag is true, so a
            // null model or null flag hides the title.
            if (!listModelValue)
                titleVar = 8;
        }
        if ((dirtyFlags & 0x7L) != 0L)
            this.titleView.setVisibility(titleVar);
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L)
                return true;
            return false;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 4L;
        }
        super.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        switch (localFieldId) {
            default:
                return false;
            case 0:
                return onChangeListModel((ObservableBoolean) object, fieldId);
        }
    }

    private boolean onChangeListModel(ObservableBoolean listModel, int fieldId) {
        // Only field id 0, a change of the whole observable, sets bit 0x1; returning true tells
        // the framework to schedule a rebind.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1L;
                return true;
            }
        }
        return false;
    }
}
