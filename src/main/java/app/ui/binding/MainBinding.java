/*
 * Binds the main screen's path tab strip and toolbar subtitle to the file browser that an
 * ItemViewModel exposes. executeBindings looks up viewModel.browser, re-registers it as the
 * observed object under local field 0, and passes its current state to the path bar and toolbar
 * helpers. Notifications from that browser set bit 1 for the whole object or bit 4 for its field
 * 172, and invalidateAll sets bit 8.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import com.dratenex.common.view.ScrollTabLayout;

import in.mfile.R;

import app.archive.FileBrowserViewModel;
import app.filelist.FileListModel;
import app.ui.util2.FileDescriptors;
import commons.text.AppUtils;
import viewmodel.ItemViewModel;

public final class MainBinding extends ToolbarTabBinding {
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public long mDirtyFlags;

    public MainBinding(View root) {
        this(root, mapBindings(root, 7, null, sViewsWithIds));
    }

    private MainBinding(View root, Object[] bindings) {
        // Slot 3 holds the tab strip, 1 the toolbar and 2 the container; slots 4 to 6 are found by
        // id only and are not kept.
        super(null, root, ((ScrollTabLayout) bindings[3]), ((Toolbar) bindings[1]), ((RelativeLayout) bindings[2]));
        this.mDirtyFlags = -1L;
        ((RelativeLayout)bindings[0]).setTag(null);
        this.scrollTabs.setTag(null);
        this.toolbar.setTag(null);
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    static {
        sViewsWithIds.put(R.id.app_bar, 4);
        sViewsWithIds.put(R.id.coordinator, 5);
        sViewsWithIds.put(R.id.main_fragment, 6);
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
            this.mDirtyFlags = 8;
        }

        this.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        switch(localFieldId) {
        case 0:
            return this.onChangeViewModelBrowser(((FileBrowserViewModel)object), fieldId);
        }

        return false;
    }

    /**
     * Field id 0 sets bit 1 and field 172 sets bit 4; both lead to the same full re-read in
     * executeBindings.
     */
    private boolean onChangeViewModelBrowser(FileBrowserViewModel object, int fieldId) {
        if(fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        }
        if(fieldId == 172) {
            synchronized(this) {
                this.mDirtyFlags |= 4;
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
        FileListModel viewModelState = null;
        FileBrowserViewModel viewModelBrowser = null;
        ItemViewModel viewModel = this.viewModel;

        if((dirtyFlags & 0xf) != 0) {
            if(viewModel != null) {
                // read viewModel.browser
                viewModelBrowser = viewModel.browser;
            }
            // This is called on every pass, even with null, so observation follows whatever object
            // viewModel.browser holds now and a replaced browser stops being watched.
            updateRegistration(0, viewModelBrowser);


            if(viewModelBrowser != null) {
                // read viewModel.browser.currentState()
                viewModelState = viewModelBrowser.currentState();
            }
        }
        if((dirtyFlags & 0xf) != 0) {
            // Both helpers are called even when the view model, browser or state is null; in that
            // case they receive a null state.
            FileDescriptors.bindPathBar(this.scrollTabs, viewModelState);
            AppUtils.updateToolbarSubtitle(this.toolbar, viewModelState);
        }
    }
}
