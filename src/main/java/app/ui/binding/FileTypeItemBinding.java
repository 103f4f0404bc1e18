/*
 * Binds a MediaItem to a row with a category icon and a name. Both views share one mask, 0x3, so
 * any change, whether a whole-item change (0x1) or a full rebind (0x2), rereads the category and
 * name and updates both views together.
 */
package app.ui.binding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.mfile.R;

import storage.MediaItem;

public final class FileTypeItemBinding extends ViewDataBinding {
    public final ImageView iconView;
    public final TextView nameView;
    /**
     * Stays -1 only until the constructor's invalidateAll sets 0x2.
     */
    public long mDirtyFlags = -1L;
    public MediaItem mFileItem;

    public FileTypeItemBinding(View root) {
        super(null, root, 1);
        // Three views by tag index: the RelativeLayout root at 0, the icon at 1 and the name at 2.
        final Object[] bindings = mapBindings(root, 3, null, null);
        this.iconView = (ImageView) bindings[1];
        this.iconView.setTag(null);
        this.nameView = (TextView) bindings[2];
        this.nameView.setTag(null);
        ((RelativeLayout) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String fileItemName = null;
        int fileItemGetCategory = 0;
        MediaItem fileItem = mFileItem;

        if ((dirtyFlags & 0x3L) != 0) {
            // With no item the category stays 0, which falls to the default branch, and the name
            // becomes null.
            if (fileItem != null) {
                // read fileItem.getCategory()
                fileItemGetCategory = fileItem.getCategory();
                // read fileItem.getName()
                fileItemName = fileItem.getName();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // unknown categories leave the current icon untouched
            switch(fileItemGetCategory) {
                case 1:
                    this.iconView.setImageResource(R.drawable.ic_nav_menu_photo_white_24dp);
                    break;
                case 2:
                    this.iconView.setImageResource(R.drawable.ic_nav_menu_video_white_24dp);
                    break;
                case 3:
                    this.iconView.setImageResource(R.drawable.ic_nav_menu_music_white_24dp);
                    break;
                case 4:
                    this.iconView.setImageResource(R.drawable.ic_nav_menu_document_white_24dp);
                    break;
                // Categories 5 and 7 share the archive icon, e.g. category 7 shows the same icon
                // as 5.
                case 5:
                case 7:
                    this.iconView.setImageResource(R.drawable.ic_nav_menu_archive_white_24dp);
                    break;
                case 6:
                    this.iconView.setImageResource(R.drawable.ic_nav_menu_application_white_24dp);
                    break;
                default:
                    break;
            }
            TextViewBindingAdapter.setText(this.nameView, fileItemName);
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
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        switch (localFieldId) {
            case 0 :
                return onChangeFileItem((MediaItem) object, fieldId);
        }
        return false;
    }

    /**
     * Only a whole-item change (field id 0) is tracked; other field ids return false and the row
     * is not refreshed for them.
     */
    private boolean onChangeFileItem(MediaItem fileItem, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
}
