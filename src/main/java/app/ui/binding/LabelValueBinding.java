/*
 * Binds one PropertyItem to a label-value row: title goes to the name view, value goes to a
 * copyable value view, and shown decides whether the whole row is visible or gone. setItem swaps
 * the observed item and marks the row dirty. Field notifications from the item set bits through
 * onFieldChange, and executeBindings applies only the views whose masks meet those bits.
 */
package app.ui.binding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratenex.common.view.ClickCopyTextView;

import app.apkinfo.PropertyItem;

public final class LabelValueBinding extends ViewDataBinding {
    public final LinearLayout mboundView0;
    public final TextView theName;
    public final ClickCopyTextView theValue;
    // variables
    public PropertyItem item;
    /**
     * Bits: 0x1 whole item, 0x2 shown (field id 186), 0x4 title (106), 0x8 value (183), 0x10 full
     * rebind. All bits start set until the constructor's invalidateAll replaces them with 0x10.
     */
    public long mDirtyFlags = -1L;

    public LabelValueBinding(View root) {
        this(root, mapBindings(root, 3, null, null));
    }

    private LabelValueBinding(View root, Object[] roots) {
        super(null, root, 1);
        this.theName = (TextView) roots[1];
        this.theValue = (ClickCopyTextView) roots[2];
        this.mboundView0 = (LinearLayout) roots[0];
        this.mboundView0.setTag(null);
        this.theName.setTag(null);
        this.theValue.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        switch (localFieldId) {
            case 0: {
                return onChangeItem((PropertyItem) object, fieldId);
            }
            default: {
                return false;
            }
        }
    }

    private boolean onChangeItem(PropertyItem object, int fieldId) {
        // Unrecognised field ids return false, so they set no bit and request no rebind.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }

        if (fieldId == 186) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }

        if (fieldId == 106) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }

        if (fieldId == 183) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }

        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean itemVisible = false;
        CharSequence itemTitle = null;
        PropertyItem item0 = this.item;
        CharSequence itemValue = null;
        int visibility = View.VISIBLE;

        if ((dirtyFlags & 0x1fL) != 0) {
            // A null item counts as not shown, so the row becomes GONE. Example: shown false with
            // only bit 0x2 pending gives visibility GONE, while title and value are left as they
            // were.
            if ((dirtyFlags & 0x13L) != 0) {
                if (item0 != null) {
                    itemVisible = item0.shown;
                }
                if ((dirtyFlags & 0x13L) != 0) {
                    if (itemVisible) {
                        dirtyFlags |= 0x40L;
                    } else {
                        dirtyFlags |= 0x20L;
                    }
                }
                visibility = itemVisible ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x15L) != 0) {
                if (item0 != null) {
                    itemTitle = item0.title;
                }
            }
            if ((dirtyFlags & 0x19L) != 0) {
                if (item0 != null) {
                    itemValue = item0.value;
                }
            }
        }
        if ((dirtyFlags & 0x13L) != 0) {
            this.mboundView0.setVisibility(visibility);
        }
        if ((dirtyFlags & 0x15L) != 0) {
            TextViewBindingAdapter.setText(this.theName, itemTitle);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            TextViewBindingAdapter.setText(this.theValue, itemValue);
        }
    }

    public void setItem(PropertyItem item) {
        // Moves slot 0's observation from the previous item to this one, so later notifications
        // come only from the current item.
        updateRegistration(0, item);
        this.item = item;
        synchronized (this) {
            // 0x1 is in every mask, so the next pass rereads all three item fields.
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners observing this binding itself, under property id 134.
        notifyPropertyChanged(134);
        // Schedules executeBindings rather than running it now.
        requestRebind();
    }
}
