/*
 * Binds one app entry of a chooser list to its row: an icon loaded through Glide from the entry's
 * ResolveInfo, two text views, and a checkable layout that shows the entry's selected flag and
 * carries a click listener tied to the entry. Changes are kept as bits in mDirtyFlags: setItem and
 * a whole-item change set 0x1, a change reported with field id 147 sets 0x2, and invalidateAll
 * sets 0x4. executeBindings takes and clears those bits, then refreshes only the views whose masks
 * they hit, so a selection change touches nothing but the checked state.
 */
package app.ui.binding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dratenex.common.view.CheckableRelativeLayout;

import app.icon.AppRequestManager;
import app.icon.ResolveInfoModel;
import app.icon.AppRequestBuilder;
import app.picker.AppInfo;

public final class AppChooserItemBinding extends ViewDataBinding {
    public final ImageView iconView;
    public final TextView labelView;
    public final TextView packageView;
    public final CheckableRelativeLayout itemLayout;
    /**
     * Starts at -1 so every bit counts as dirty until the constructor's invalidateAll narrows it
     * to 0x4.
     */
    public long mDirtyFlags = -1L;
    public AppInfo mItem;
    public androidx.appcompat.app.KindedClickListener mClickListener;

    public AppChooserItemBinding(View root) {
        super(null, root, 1);
        // Four views are found by their tag index; index 0 is the checkable row, 1 the icon, 2 and
        // 3 the two texts.
        final Object[] bindings = mapBindings(root, 4, null, null);
        this.iconView = (ImageView) bindings[1];
        this.labelView = (TextView) bindings[3];
        this.packageView = (TextView) bindings[2];
        // The tags were only needed to find the views during mapping, so they are cleared here.
        this.iconView.setTag(null);
        this.itemLayout = (CheckableRelativeLayout) bindings[0];
        this.itemLayout.setTag(null);
        this.labelView.setTag(null);
        this.packageView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        // Reading and clearing the bits under the lock means a change that arrives while binding
        // runs sets fresh bits and triggers another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String itemLabel = null;
        ResolveInfo itemResolveInfo = null;
        String itemResolveInfoActivityInfoName = null;
        androidx.appcompat.app.KindedClickListener clickListener = null;
        AppInfo item = mItem;
        boolean itemSelected = false;

        if ((dirtyFlags & 0x7L) != 0) {
            // Only the icon, texts and click listener depend on bits 0x1 and 0x4. Example:
            // dirtyFlags 0x2 gives 0x2 & 0x7 = 0x2, so selected is still read, but 0x2 & 0x5 = 0,
            // so no icon reload or text update happens.
            if (((dirtyFlags & 0x5L) != 0)) {
                if (item != null) {
                    // read item.resolveInfo
                    itemResolveInfo = item.resolveInfo;
                    // read item.resolveInfo.activityInfo.name
                    itemResolveInfoActivityInfoName = itemResolveInfo.activityInfo.name;
                    // read item.label
                    itemLabel = item.label;
                    // The listener is created once and reused across rebinds; only its target
                    // entry is swapped, so a recycled row points at the item it now shows.
                    clickListener = mClickListener;
                    if (clickListener == null) {
                        // is null, create new
                        clickListener = new androidx.appcompat.app.KindedClickListener(5);
                        // save it for next time
                        mClickListener = clickListener;
                    }
                    clickListener.g = item;
                }
            }
            if (item != null) {
                // read item.selected
                itemSelected = item.selected;
            }
        }
        if ((dirtyFlags & 0x5L) != 0) {
            ImageView iconView = this.iconView;
            // When there is no ResolveInfo the previous icon is left in place.
            if (itemResolveInfo != null) {
                com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE);
                // The cast throws ClassCastException unless Glide hands back an AppRequestManager
                // for this context.
                AppRequestManager requests = (AppRequestManager) Glide.with(iconView.getContext());
                ResolveInfoModel model = new ResolveInfoModel(itemResolveInfo);
                ((AppRequestBuilder) ((AppRequestBuilder) requests.as(Drawable.class)).load(model)).apply(options).into(iconView);
            }
            // With a null item clickListener stays null here, which removes any listener left from
            // an earlier item.
            this.itemLayout.setOnClickListener(clickListener);
            TextViewBindingAdapter.setText(this.labelView, itemResolveInfoActivityInfoName);
            TextViewBindingAdapter.setText(this.packageView, itemLabel);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            this.itemLayout.setChecked(itemSelected);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags == 0L) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        switch (localFieldId) {
            case 0 :
                return onChangeItem((AppInfo) object, fieldId);
        }
        return false;
    }

    /**
     * Bit 0x1 marks the whole item as changed, while bit 0x2 only re-evaluates the checked state;
     * any other field id returns false and asks for no rebind.
     */
    private boolean onChangeItem(AppInfo item, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 147) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    public final void setItem(AppInfo item) {
        // Registering at local id 0 replaces the earlier item's listener, so field changes from
        // the old item no longer reach onFieldChange.
        updateRegistration(0, item);
        this.mItem = item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(88);
        requestRebind();
    }
}
