/*
 * Binds one storage location row: its title shows the location's path as followed through mounts,
 * and its subtitle shows the location's own name. The inherited item field supplies the
 * LocationItem. A change notice for it sets bit 1, invalidateAll sets bit 2, and executeBindings
 * rebuilds both texts whenever either bit is set.
 */
package app.ui.binding;

import android.widget.RelativeLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.net.Uri;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import app.mount.MountManager;
import app.mount.MountNode;
import storage.LocationItem;

import app.vfs.FilePath;

import in.mfile.R;

import java.util.ArrayList;



public final class FilePathItemBinding extends AbstractButtonTextBinding {
    public static final SparseIntArray viewIdMap;
    /**
     * Bit 1 means the item changed and bit 2 a full rebind; the private constructor sets -1 and
     * invalidateAll then narrows it to 2.
     */
    public long dirtyFlags;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIdMap = sparseIntArray;
        sparseIntArray.put(R.id.icon, 3);
        viewIdMap.put(R.id.action_overflow, 4);
    }

    public FilePathItemBinding(DataBindingComponent dataBindingComponent, View view, ImageButton actionButton, TextView titleView, TextView subtitleView) {
        super(dataBindingComponent, view, actionButton, titleView, subtitleView);
    }

    public FilePathItemBinding(View root) {
        // A 5-slot lookup: icon and action_overflow are stored by id at slots 3 and 4, and the
        // root and the two text views at 0 to 2.
        this(root, ViewDataBinding.mapBindings(root, 5, null, viewIdMap));
    }

    private FilePathItemBinding(View root, Object[] bindings) {
        this(null, root, (ImageButton) bindings[4], (TextView) bindings[2], (TextView) bindings[1]);
        this.dirtyFlags = -1L;
        ((RelativeLayout) bindings[0]).setTag(null);
        this.titleView.setTag(null);
        this.subtitleView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override // databinding.ViewDataBinding
    public final void executeBindings() {
        long dirty;
        String name;
        String path;
        synchronized (this) {
            dirty = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        LocationItem locationItem = this.item;
        // With a bit set and no item, both texts are cleared; with neither bit set nothing is
        // written.
        if ((dirty & 3) == 0 || locationItem == null) {
            name = null;
            path = null;
        } else {
            name = locationItem.location.name;
            MountManager mountManager = MountManager.getInstance();
            FilePath filePath = locationItem.location;
            mountManager.getClass();
            // Collects the names from the location up to the root, following mount points.
            ArrayList arrayList = new ArrayList();
            FilePath current = filePath;
            // When the current node is found as mounted, the walk switches to its mount point
            // before recording a name, so names come from the host tree; a null mount point ends
            // the walk.
            while (current != null) {
                MountNode mountNode = MountManager.findNodeDeep(mountManager.rootNode, current);
                if (mountNode != null) {
                    current = mountNode.mountPoint;
                }
                if (current != null) {
                    arrayList.add(current.name);
                    current = current.parent;
                }
            }
            StringBuilder builder = new StringBuilder();
            // Starting at size - 2 drops the last entry, the topmost ancestor, and reverses the
            // order. Example: c, b, a, r collected from location c upward gives /a/b/c; a single
            // entry gives an empty string.
            for (int index = arrayList.size() - 2; index >= 0; index--) {
                builder.append('/');
                String segment = (String) arrayList.get(index);
                // Only segments that begin with an encoded slash are percent-decoded, so %2Fsdcard
                // becomes /sdcard; other segments are appended as stored.
                if (segment.startsWith("%2F")) {
                    segment = Uri.decode(segment);
                }
                builder.append(segment);
            }
            path = builder.toString();
        }
        if ((dirty & 3) != 0) {
            // titleView gets the built path and subtitleView the plain name.
            TextViewBindingAdapter.setText(this.titleView, path);
            TextViewBindingAdapter.setText(this.subtitleView, name);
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
            // Overwrites pending bits with 2, which mask 3 covers, so the next pass rebuilds both
            // texts.
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override // databinding.ViewDataBinding
    public final boolean onFieldChange(int localFieldId, int fieldId, Object obj) {
        if (localFieldId != 0) {
            return false;
        }
        return onChangeItem((LocationItem) obj, fieldId);
    }

    private boolean onChangeItem(LocationItem locationItem, int fieldId) {
        // Only a whole-object change (fieldId 0) on the item marks bit 1 and requests a rebind;
        // other ids return false.
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }
}
