/*
 * Binds an ArchiveEntryKey to a row by reading the FileEntry it wraps. The path string goes to the
 * title, the file name to the subtitle, and the file's metadata to a thumbnail loader for the
 * icon.
 */
package app.ui.binding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratenex.common.view.DividerRelativeLayout;

import app.archive.ArchiveEntryKey;
import app.filelist.FileEntry;
import app.vfs.FilePath;
import app.ui.util.ArgConverter;

/**
 * Row for an archive entry: icon, full path as title and file name as subtitle; it observes no
 * fields, so only invalidateAll and item changes rebind it.
 */
public final class ListItemBinding extends ViewDataBinding {
    public final ImageView icon;
    public ArchiveEntryKey mItem;
    public long mDirtyFlags;
    public final TextView title;
    public final TextView subtitle;

    public ListItemBinding(View root) {
        // All four views carry binding tags, so no id table is needed: the root is at 0, the icon
        // at 1, the subtitle at 2 and the title at 3.
        this(root, mapBindings(root, 4, null, null));
    }

    private ListItemBinding(View root, Object[] bindings) {
        super(null, root, 0);
        this.icon = ((ImageView)bindings[1]);
        this.title = ((TextView)bindings[3]);
        this.subtitle = ((TextView)bindings[2]);
        this.mDirtyFlags = -1L;
        this.icon.setTag(null);
        ((DividerRelativeLayout)bindings[0]).setTag(null);
        this.title.setTag(null);
        this.subtitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if(this.mDirtyFlags!=0) {
                return true;
            }
        }
            return false;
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
        // No observables are registered, so every notification is ignored and returns false.
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        ArchiveEntryKey item = this.mItem;
        String itemDelegatePathName = null;
        String itemDelegatePathNode = null;

        // A non-null item must have a non-null delegate and file, because both are dereferenced
        // without checks.
        if((dirtyFlags & 0x3L) != 0 && item != null) {
            // read item.delegate.file
            FilePath itemDelegatePath = item.delegate.file;
            itemDelegatePathName = itemDelegatePath.name;
            itemDelegatePathNode = itemDelegatePath.getPath();
        }
        if ((dirtyFlags & 0x3) != 0) {
            // The thumbnail load receives the file plus its modified time, size and directory
            // flag. With a null item the icon is left unchanged, while both texts are cleared to
            // null.
            if (item != null) {
                FileEntry itemDelegate = item.delegate;
                ArgConverter.loadThumbnail(this.icon, itemDelegate.file, itemDelegate.modifiedTime, itemDelegate.size, itemDelegate.directory);
            }
            TextViewBindingAdapter.setText(this.subtitle, itemDelegatePathName);
            TextViewBindingAdapter.setText(this.title, itemDelegatePathNode);
        }
    }
}
