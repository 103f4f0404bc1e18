/*
 * Binds one TreeItem so that its node's name appears in a single ClickCopyTextView, and rewrites
 * the text only when the item as a whole reports a change or a full refresh is requested.
 */
package app.ui.binding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.view.View;

import app.apkinfo.TreeItem;
import com.dratenex.common.view.ClickCopyTextView;

public final class ClickCopyTextBinding extends ViewDataBinding {
    public TreeItem viewModel;
    /**
     * 0x1 means the item reported a change and 0x2 means a full refresh. After the three-argument
     * constructor it stays 0 until invalidateAll or a change sets it.
     */
    public long dirtyFlags;

    public final ClickCopyTextView copyText;

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        TreeItem viewModel = this.viewModel;
        // Both bits lead to the same single update, so one mask of 0x3 covers them; with a null
        // item the view gets null text.
        long changed = dirtyFlags & 0x3L;
        // read viewModel.node.text
        CharSequence vmNodeText = changed != 0 && viewModel != null ? viewModel.node.name : null;
        if (changed != 0) {
            TextViewBindingAdapter.setText(this.copyText, vmNodeText);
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
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        boolean corrected = false;
            switch(localFieldId) {
        case 0 :
        {
            corrected = onChangeViewModel((TreeItem) object, fieldId);
        }
        break;
        }
        return corrected;
    }
    private boolean onChangeViewModel(TreeItem viewModel, int fieldId) {
        // Only id 0 is handled, so a notification for a single property of the item is ignored and
        // returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public ClickCopyTextBinding(DataBindingComponent ComponentRef, View v, ClickCopyTextView copyText) {
        super(ComponentRef, v, 1);
        this.copyText = copyText;
    }

    public ClickCopyTextBinding(View root) {
        this(root, ViewDataBinding.mapBindings(root, 1, null, null));
    }

    /**
     * Sets every bit first; invalidateAll then replaces them with 0x2 and schedules the first
     * bind.
     */
    private ClickCopyTextBinding(View root, Object[] bindings) {
        this(null, root, (ClickCopyTextView) bindings[0]);
        this.dirtyFlags = -1L;
        this.copyText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

}
