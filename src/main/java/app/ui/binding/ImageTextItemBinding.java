/*
 * Binds a StorageEntry to a checkable row, setting the title from its name and loading the icon
 * thumbnail from its path, size, modification time and directory flag. Change notifications for
 * local field 0 set bit 1, invalidateAll sets bit 2, and either bit rebinds both views.
 */
package app.ui.binding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.util.ArgConverter;
import app.storage.StorageEntry;
import com.dratenex.common.view.CheckableDividerRelativeLayout;

public final class ImageTextItemBinding extends ViewDataBinding {
    public long mDirtyFlags;
    public final ImageView icon;
    public StorageEntry item;
    public final TextView title;

    public ImageTextItemBinding(View view) {
        // 3 slots: the checkable row at 0, the icon at 1 and the title at 2.
        this(view, ViewDataBinding.mapBindings(view, 3, null, null));
    }

    private ImageTextItemBinding(View view, Object[] objArr) {
        // The 1 is the count of local observable fields. Only id 0, the entry, is handled in
        // onFieldChange.
        super(null, view, 1);
        ImageView imageView = (ImageView) objArr[1];
        this.icon = imageView;
        TextView textView = (TextView) objArr[2];
        this.title = textView;
        this.mDirtyFlags = -1;
        imageView.setTag((Object) null);
        CheckableDividerRelativeLayout checkableDividerRelativeLayout = (CheckableDividerRelativeLayout) objArr[0];
        checkableDividerRelativeLayout.setTag((Object) null);
        textView.setTag((Object) null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        String str;
        long j = 0;
        synchronized (this) {
            j = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        StorageEntry storageEntry = this.item;
        // Mask 3 covers bit 1, the entry change, and bit 2, the full invalidation.
        long j3 = j & 3;
        if (j3 != 0 && storageEntry != null) {
            str = storageEntry.name;
        } else {
            str = null;
        }
        if (j3 != 0) {
            ImageView imageView = this.icon;
            // With a null entry the thumbnail is not reloaded, so the icon keeps its previous
            // image while the title is cleared to null.
            if (storageEntry != null) {
                ArgConverter.loadThumbnail(imageView, storageEntry.path, storageEntry.size, storageEntry.modified, storageEntry.isDirectory);
            }
            TextViewBindingAdapter.setText(this.title, str);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object obj) {
        switch (localFieldId) {
            case 0:
                return onChangeItem((StorageEntry) obj, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeItem(StorageEntry storageEntry, int fieldId) {
        // Only fieldId 0, the library's any-property id, marks the row stale. Notifications for a
        // single property are ignored.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }
}
