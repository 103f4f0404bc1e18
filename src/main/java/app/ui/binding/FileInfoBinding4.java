/*
 * Shows the path, size and last-modified time of a HexDocument's file in three copyable text
 * views. The constructor picks the views out of the mapBindings array and queues a full bind. A
 * change notification for the whole document (field id 0) sets bit 0x1, and invalidateAll sets
 * 0x2. Either bit makes executeBindings re-read the file and reset all three texts.
 */
package app.ui.binding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;

import com.dratenex.common.view.ClickCopyTextView;
import com.dratenex.hexedit.viewmodel.HexDocument;

import in.mfile.R;
import app.files.AppUtils;
import app.vfs.FilePath;

public final class FileInfoBinding4 extends HexViewModelBinding {
    public FileInfoBinding4(View root) {
        // There are seven slots: 0 to 3 hold the scroll view and the three text views, and 4 to 6
        // hold the rows found by id.
        this(root, ViewDataBinding.mapBindings(root, 7, null, sIdsToViews));
    }

    private FileInfoBinding4(View root, Object[] bindings) {
        super(root, 1);
        ((ScrollView) bindings[0]).setTag(null);
        pathView = (ClickCopyTextView) bindings[1];
        pathView.setTag(null);
        sizeView = (ClickCopyTextView) bindings[2];
        sizeView.setTag(null);
        lastModifiedView = (ClickCopyTextView) bindings[3];
        lastModifiedView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public static final SparseIntArray sIdsToViews;

    static {
        sIdsToViews = new SparseIntArray();
        sIdsToViews.put(R.id.ll_path, 4);
        sIdsToViews.put(R.id.ll_size, 5);
        sIdsToViews.put(R.id.ll_last_modified_time, 6);
    }

    public long dirtyFlags = -1L;
    public final ClickCopyTextView pathView;
    public final ClickCopyTextView sizeView;
    public final ClickCopyTextView lastModifiedView;

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0L;
        synchronized (this) {
            // Flags are taken and zeroed under the lock, so a change arriving during a bind is
            // kept for the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        java.lang.String ViewModelFileM = null;
        java.lang.String ViewModelFileRToString = null;
        FilePath ViewModelFile1 = null;
        java.lang.String ViewModelFileO = null;
        HexDocument ViewModel = mViewModel;


        if ((dirtyFlags & 0x3L) != 0) {

                // With a null document all three values stay null, and the views get null text.
                if (ViewModel != null) {
                    // The timestamp goes through AppUtils.formatTimestamp, and the size is written
                    // as a plain decimal count with no unit, so 2048 shows as "2048".
                    ViewModelFileM = AppUtils.formatTimestamp(ViewModel.getFile().lastModified());

                    ViewModelFileRToString = java.lang.String.valueOf(ViewModel.getFile().size());

                    ViewModelFile1 = ViewModel.getFile();
                }


                if (ViewModelFile1 != null) {
                    ViewModelFileO = ViewModelFile1.getPath();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.pathView, ViewModelFileO);
            TextViewBindingAdapter.setText(this.sizeView, ViewModelFileRToString);
            TextViewBindingAdapter.setText(this.lastModifiedView, ViewModelFileM);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Only 0x2 is set, which the 0x3 mask covers, so a full rebind refreshes all three
            // texts.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((HexDocument) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModel(HexDocument ViewModel, int fieldId) {
        // Only field id 0 is handled; other property ids of the document leave the flags unchanged
        // and return false.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

}
