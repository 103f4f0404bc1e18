/*
 * Shows one TemplateNodeItem as a row of five text columns: name in column 0, value in 1, start
 * offset in 2, length in 3 and comment in 4. A change with field id 183 sets bit 0x2 and refreshes
 * only the value column; a whole-item change (0x1) or a full rebind (0x4) refreshes all five.
 */
package app.ui.binding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;

import com.dratenex.common.widget.FiveColumnTextView;

import app.hexedit.template.TemplateNodeItem;

public final class FileInfoItemBinding extends ViewDataBinding {
    public final FiveColumnTextView columnsView;
    public long mDirtyFlags;
    public TemplateNodeItem mFileInfo;

    /**
     * Only stores the view; the dirty state and the first rebind are set up by the private
     * constructor below.
     */
    public FileInfoItemBinding(DataBindingComponent bindingComponent, View root, FiveColumnTextView columnsView) {
        super(bindingComponent, root, 1);
        this.columnsView = columnsView;
    }

    public FileInfoItemBinding(View root) {
        this(root, ViewDataBinding.mapBindings(root, 1, null, null));
    }

    private FileInfoItemBinding(View root, Object[] bindings) {
        this(null, root, (FiveColumnTextView) bindings[0]);
        // The field starts at 0 because it has no initializer; -1 marks everything dirty until
        // invalidateAll narrows it to 0x4.
        this.mDirtyFlags = -1L;
        this.columnsView.setTag(null);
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
        String fileInfoValueText = null;
        String fileInfoNodeName = null;
        String fileInfoNodeStartStringJavaLangObjectNull = null;
        String fileInfoCommentText = null;
        String fileInfoNodeLengthStringJavaLangObjectNull = null;
        TemplateNodeItem fileInfo = mFileInfo;

        if ((dirtyFlags & 0x7L) != 0) {
            if (((dirtyFlags & 0x5L) != 0)) {
                // Start and length become decimal strings, e.g. a node at offset 16 with length 4
                // gives "16" and "4".
                if (fileInfo != null) {
                    // read fileInfo.node.start()
                    fileInfoNodeStartStringJavaLangObjectNull = Long.toString(fileInfo.node.start());
                    // read fileInfo.node.length()
                    fileInfoNodeLengthStringJavaLangObjectNull = Long.toString(fileInfo.node.length());
                    // read fileInfo.node.name()
                    fileInfoNodeName = fileInfo.node.name();
                    // read fileInfo.commentText()
                    fileInfoCommentText = fileInfo.commentText();
                }
            }
            // The value is read on every dirty pass, including 0x2 alone; a null value clears
            // column 1 instead of printing "null".
            if (fileInfo != null) {
                // read fileInfo.value()
                fileInfoValueText = fileInfo.value() == null ? null : fileInfo.value().toString();
            }
        }
        // With no item all four fixed columns receive null.
        if ((dirtyFlags & 0x5L) != 0) {
            this.columnsView.setColumnText(0, fileInfoNodeName, false);
            this.columnsView.setColumnText(2, fileInfoNodeStartStringJavaLangObjectNull, false);
            this.columnsView.setColumnText(3, fileInfoNodeLengthStringJavaLangObjectNull, false);
            this.columnsView.setColumnText(4, fileInfoCommentText, false);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            this.columnsView.setColumnText(1, fileInfoValueText, false);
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
                return onChangeFileInfo((TemplateNodeItem) object, fieldId);
        }
        return false;
    }

    private boolean onChangeFileInfo(TemplateNodeItem fileInfo, int fieldId) {
        // Example: a change with id 183 sets 0x2, so 0x2 & 0x5 = 0 skips the four fixed columns
        // while 0x2 & 0x7 still refreshes the value.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 183) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
}
