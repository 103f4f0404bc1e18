/*
 * Binds a TemplateNodeItem to a single five-column checkable row that is also the root view.
 * Columns 0 to 4 hold name, value, start offset, length and comment text, and the checked state
 * follows the item's expanded flag. onChangeItem turns whole-item, expanded and value
 * notifications into separate dirty bits, so executeBindings rewrites only the affected columns.
 */
package app.ui.binding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;

import com.dratenex.common.widget.CheckableFiveColumnTextView;

import app.hexedit.template.TemplateNodeItem;

public final class FileInfoBinding extends ViewDataBinding {

    // dirty flag bits:
    // 0x1 - item
    // 0x2 - item.expanded (property 57)
    // 0x4 - item.value (property 183)
    // 0x8 - rebind everything
    public TemplateNodeItem item;

    public long mDirtyFlags;

    public final CheckableFiveColumnTextView checkView;

    public FileInfoBinding(DataBindingComponent component, View root,
                           CheckableFiveColumnTextView checkView
    ) {
        super(component, root, 1);
        this.checkView = checkView;
    }

    public FileInfoBinding(View root) {
        // One slot and no id map: the root itself, a CheckableFiveColumnTextView, is the only
        // bound view, at index 0.
        this(root, ViewDataBinding.mapBindings(root, 1, null, null));
    }

    private FileInfoBinding(View root, Object[] bindings) {
        this(null, root, (CheckableFiveColumnTextView) bindings[0]);
        // Set after the chained constructor returns; invalidateAll below then replaces it with the
        // full-rebind bit 0x8 and schedules the first bind.
        this.mDirtyFlags = -1L;
        this.checkView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public final void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }
    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        switch (localFieldId) {
            case 0 :
                return onChangeItem((TemplateNodeItem) object, fieldId);
        }
        return false;
    }

    /**
     * fieldId 0 is a whole-item change, while 57 and 183 are single-property notifications for
     * expanded and value. Any other property returns false and does not trigger a rebind.
     */
    private boolean onChangeItem(TemplateNodeItem Item, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 57) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 183) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        TemplateNodeItem item = this.item;
        // Long.toString(item.node.start())
        String itemNodeStartToString;
        // item.commentText()
        String itemCommentText;
        // item.expanded
        boolean itemExpanded;
        // item.value()
        CharSequence itemValue = null;
        // Long.toString(item.node.length())
        String itemNodeLengthToString;
        // item.node.name()
        String itemNodeName;

        if ((dirtyFlags & 0xfL) != 0) {
            // Each mask combines one bit with the item and rebind bits: 0x9 for the item, 0xb adds
            // expanded, 0xd adds value. Example: a property-57 notification sets only 0x2, so only
            // setChecked runs and the text columns keep their current text.
            if ((dirtyFlags & 0x9L) != 0 && item != null) {
                // Offsets and lengths are printed in decimal, so a node starting at 4096 with
                // length 16 shows 4096 and 16.
                itemNodeStartToString = Long.toString(item.node.start());
                itemNodeLengthToString = Long.toString(item.node.length());
                itemNodeName = item.node.name();
                itemCommentText = item.commentText();
            } else {
                itemNodeName = null;
                itemCommentText = null;
                itemNodeStartToString = null;
                itemNodeLengthToString = null;
            }
            itemExpanded = ((dirtyFlags & 0xbL) != 0 && item != null) ? item.expanded : false;
            if ((dirtyFlags & 0xdL) != 0 && item != null) {
                itemValue = item.value();
            }
        } else {
            itemExpanded = false;
            itemNodeName = null;
            itemCommentText = null;
            itemNodeStartToString = null;
            itemNodeLengthToString = null;
        }
        if ((dirtyFlags & 0xbL) != 0) {
            this.checkView.setChecked(itemExpanded);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            this.checkView.setColumnText(0, itemNodeName, false);
            this.checkView.setColumnText(2, itemNodeStartToString, false);
            this.checkView.setColumnText(3, itemNodeLengthToString, false);
            this.checkView.setColumnText(4, itemCommentText, false);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            this.checkView.setColumnText(1, (String) itemValue, false);
        }
    }
}
