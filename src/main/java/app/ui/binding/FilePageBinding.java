/*
 * Binds a file list page to a FileBrowserViewModel and shows an empty-state label whose message
 * depends on which directory is current. Bit 0x1 marks the view model as a whole, 0x2 its field
 * 172 and 0x4 a full rebind from invalidateAll. executeBindings treats all three bits the same way
 * and re-reads the current state.
 */
package app.ui.binding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.dratenex.common.widget.MyRefreshLayout;

import in.mfile.R;

import app.archive.FileBrowserViewModel;
import app.filelist.FileListModel;
import app.mount.MountManager;
import app.vfs.FileSystemRegistry;
import mao.fastscroll.FastScrollRecyclerView;

public final class FilePageBinding extends RefreshListBinding {
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public long mDirtyFlags;

    public FilePageBinding(DataBindingComponent bindingComponent, View root, MyRefreshLayout refreshLayout, FastScrollRecyclerView recyclerView, TextView label) {
        super(bindingComponent, root, refreshLayout, recyclerView, label);
    }

    public FilePageBinding(View root) {
        this(root, ViewDataBinding.mapBindings(root, 3, null, sViewsWithIds));
    }

    private FilePageBinding(View root, Object[] bindings) {
        // Slot 0 is the refresh layout, which is also the root; slot 1 is the label, and slot 2 is
        // the recycler view, found by id.
        this(null, root, (MyRefreshLayout) bindings[0], (FastScrollRecyclerView) bindings[2], (TextView) bindings[1]);
        this.mDirtyFlags = -1L;
        this.refreshLayout.setTag(null);
        this.label.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    static {
        sViewsWithIds.put(R.id.rv_file_page, 2);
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
            this.mDirtyFlags = 4;
        }

        this.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        switch(localFieldId) {
        case 0:
            return this.onChangeItem(((FileBrowserViewModel)object), fieldId);
        }

        return false;
    }

    /**
     * Field id 0 sets 0x1 and field 172 sets 0x2; any other id returns false.
     */
    private boolean onChangeItem(FileBrowserViewModel object, int fieldId) {
        if(fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 0x1;
            }
            return true;
        }
        if(fieldId == 172) {
            synchronized(this) {
                this.mDirtyFlags |= 0x2;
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
        boolean itemEmpty = false;
        FileListModel state = null;
        FileBrowserViewModel item = this.item;

        // Any of the three bits (mask 0x7) rebuilds from scratch; the state comes from
        // item.currentState() on each pass.
        if((dirtyFlags & 0x7) != 0) {
            if(item != null) {
                state = item.currentState();
            }


            if(state != null) {
                itemEmpty = state.empty;
            }
        }
        if((dirtyFlags & 0x7) != 0) {
            // With no item or no state, the label is left as it was, neither hidden nor given new
            // text.
            if (state != null) {
                // The label is visible only for an empty listing, but its text below is set
                // whether or not it is shown.
                this.label.setVisibility((itemEmpty) ? View.VISIBLE : View.GONE);
                // The search-results root is checked before the filesystem root, and any other
                // directory gets the generic empty text. For example, an empty listing of
                // FileSystemRegistry.root shows no_root.
                if (state.getCurrentDirOrDefault().isSame(MountManager.searchResultRoot)) {
                    label.setText(R.string.search_result_empty);
                } else if (state.getCurrentDirOrDefault().isSame(FileSystemRegistry.root)) {
                    label.setText(R.string.no_root);
                } else {
                    label.setText(R.string.empty);
                }
            }
        }
    }
}
