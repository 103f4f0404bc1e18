/*
 * Shows the key text of a HistoryEntry in a row's label. bindItem stores the entry, observes it
 * under local field 0 and marks bit 0x1, while invalidateAll sets the full-rebind bit 0x2.
 * executeBindings consumes either bit and copies item.key.text into the label. The delete button
 * is only looked up by id and is never bound.
 */
package app.ui.binding;

import android.widget.RelativeLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import in.mfile.R;

import app.hex.key.HistoryEntry;

public final class DeleteButtonBinding extends ButtonRowBinding {
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public long mDirtyFlags;

    public DeleteButtonBinding(DataBindingComponent bindingComponent, View root, ImageButton imageButton, TextView label) {
        super(bindingComponent, root, imageButton, label);
    }

    public DeleteButtonBinding(View root) {
        this(root, ViewDataBinding.mapBindings(root, 3, null, sViewsWithIds));
    }

    /**
     * mapBindings fills three slots: the root layout at 0, the tagged label at 1, and at 2 the
     * delete button, which is found by id through sViewsWithIds.
     */
    private DeleteButtonBinding(View root, Object[] bindings) {
        this(null, root, (ImageButton) bindings[2], (TextView) bindings[1]);
        this.mDirtyFlags = -1L;
        ((RelativeLayout) bindings[0]).setTag(null);
        this.label.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    static {
        sViewsWithIds.put(R.id.btn_delete, 2);
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if(this.mDirtyFlags != 0) {
                return true;
            }

            return false;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 2;
        }

        this.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        switch(localFieldId) {
        case 0:
            return this.onChangeItem(((HistoryEntry)object), fieldId);
        }

        return false;
    }

    /**
     * Only a whole-entry notification (field id 0) marks the label dirty; a notification for any
     * single property returns false and triggers nothing.
     */
    private boolean onChangeItem(HistoryEntry object, int fieldId) {
        if(fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 0x1;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        String itemKeyText = null;
        HistoryEntry item = this.item;

        if((dirtyFlags & 0x3) != 0) {
            // A null item sets the label text to null. A non-null item needs a non-null key,
            // because item.key is dereferenced directly.
            if(item != null) {
                // read item.key
                itemKeyText = item.key.text;
            }
        }
        if((dirtyFlags & 0x3) != 0) {
            TextViewBindingAdapter.setText(this.label, itemKeyText);
        }
    }
    @Override
    public final void bindItem(HistoryEntry Item) {
        // Registering first means later notifications from the new entry reach onFieldChange and
        // the previous entry is no longer observed. requestRebind then schedules executeBindings
        // for the 0x1 bit.
        updateRegistration(0, Item);
        this.item = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1;
        }
        notifyPropertyChanged(88);
        super.requestRebind();
    }
}
