/*
 * Binds a DocumentTab to a checkable row: the title shows the tab's display name, the subtitle
 * shows its syntax, and the checked state follows the tab held in the controller's text field.
 * onFieldChange is fed by three observable slots: the row's own tab, the tab currently in that
 * field, and the field itself. executeBindings re-registers the last two on each relevant pass, so
 * the row keeps tracking whichever tab the field holds now.
 */
package app.ui.binding;

import androidx.databinding.ObservableField;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dratenex.common.view.CheckableRelativeLayout;

import app.editor.ui.DocumentTab;
import app.editor.ui.EditorViewModel;
import in.mfile.R;

public final class DeleteRowBinding extends AbstractRowBinding {
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final CheckableRelativeLayout mboundView0;
    // variables
    public long mDirtyFlags = -1L;

    static {
        // btn_delete has no binding expression, so this map places it at roots index 3, and from
        // there it is handed to the superclass.
        sViewsWithIds.put(R.id.btn_delete, 3);
    }

    public DeleteRowBinding(View root) {
        this(root, mapBindings(root, 4, null, sViewsWithIds));
    }

    private DeleteRowBinding(View root, Object[] roots) {
        // The superclass receives the delete button and both text views; actions and controller,
        // which executeBindings reads, are inherited fields as well.
        super(null, root, (ImageButton) roots[3], (TextView) roots[1], (TextView) roots[2]);
        this.mboundView0 = (CheckableRelativeLayout) roots[0];
        this.mboundView0.setTag(null);
        this.titleView.setTag(null);
        this.subtitleView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 64 is 0x40, the full-rebind bit, which every mask in executeBindings includes.
            mDirtyFlags = 64;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        switch (localFieldId) {
            case 0: {
                return onChangeActions((DocumentTab) object, fieldId);
            }
            case 1: {
                return onChangeFocusedTab((DocumentTab) object, fieldId);
            }
            case 2: {
                return onChangePathData((ObservableField) object, fieldId);
            }
            default: {
                return false;
            }
        }
    }

    private boolean onChangeActions(DocumentTab object, int fieldId) {
        // Bit map for the row's own tab: 0x1 whole tab, 0x10 display name (id 106), 0x20 syntax
        // (id 119).
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }

        if (fieldId == 106) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }

        if (fieldId == 119) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }

        return false;
    }

    private boolean onChangeFocusedTab(DocumentTab object, int fieldId) {
        // Any change to the focused tab object sets 0x2, which feeds only the checked-state mask
        // 0x4f.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangePathData(ObservableField object, int fieldId) {
        // A new value in the controller's field sets 0x4, so the next pass reads the newly focused
        // tab.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }

        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DocumentTab actions0 = this.actions;
        EditorViewModel controller0 = this.controller;
        DocumentTab focusedTab = null;
        String subTitleText;
        String titleText;

        if ((dirtyFlags & 0x7fL) != 0) {
            // Example: a syntax-only change (0x20) hits 0x61 but not 0x51, so only the subtitle is
            // recomputed and rewritten.
            subTitleText = (dirtyFlags & 0x61L) != 0 && actions0 != null ? actions0.syntax : null;
            titleText = (dirtyFlags & 0x51L) != 0 && actions0 != null ? actions0.getDisplayName() : null;
        } else {
            subTitleText = null;
            titleText = null;
        }
        boolean checked = false;
        if ((dirtyFlags & 0x4fL) != 0) {
            ObservableField holder = null;
            if (controller0 != null) {
                holder = controller0.text;
            }
            // Registering slot 2 on each pass moves observation to the current controller's field,
            // and passing null stops observing the previous one.
            updateRegistration(2, holder);

            if (holder != null) {
                focusedTab = (DocumentTab) holder.get();
            }
            // Slot 1 then follows the tab held in that field, so a later change to that tab
            // reaches onChangeFocusedTab.
            updateRegistration(1, focusedTab);

            // the row is checked while its tab is the focused one
            if (actions0 == focusedTab) {
                checked = true;
            }
        }
        // Shares mask 0x4f with the block above, so checked is applied only right after it was
        // recomputed.
        if ((dirtyFlags & 0x4fL) != 0) {
            this.mboundView0.setChecked(checked);
        }
        if ((dirtyFlags & 0x51L) != 0) {
            TextViewBindingAdapter.setText(this.titleView, titleText);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            TextViewBindingAdapter.setText(this.subtitleView, subTitleText);
        }
    }
}
