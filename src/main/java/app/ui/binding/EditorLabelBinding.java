/*
 * Binds a BottomBarItem to an editor label screen. executeBindings puts the item's label in the
 * search field, hides the editor for fixed items, and passes the same item to the included
 * shortcut-key binding. onFieldChange and invalidateAll record pending work as bits in dirtyFlags.
 * executeBindings takes and clears those bits under the lock, then updates only the views whose
 * masks match. The included binding is invalidated, checked and flushed together with this one.
 */
package app.ui.binding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.dratenex.common.widget.DrawableClickTextInputEditText;

import in.mfile.R;

import commons.text.SciEdit;

import app.editor.ui.BottomBarItem;
import listeners.EditTextListener;

public final class EditorLabelBinding extends EditorBinding {
    /**
     * Describes the included shortcut_key_option layout, which sits inside the container in slot 3
     * and whose binding goes into slot 4.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps til_label to slot 5; that view is found by id and is not kept as a field.
     */
    public static final SparseIntArray sViewsWithIds;
    public final EditTextListener clickListener = new EditTextListener(7, this);
    public final ConnectionOptionsBinding shortcutKeyBinding;
    /**
     * Bits: 1 means the whole item changed, 2 is field 92, 4 is field 54 and 8 is a full
     * invalidate. The constructor's invalidateAll replaces the starting -1 with 8.
     */
    public long dirtyFlags = -1;

    static {
        ViewDataBinding.IncludedLayouts includedLayouts = new ViewDataBinding.IncludedLayouts(6);
        sIncludes = includedLayouts;
        includedLayouts.setIncludes(3, new String[]{"shortcut_key_option"}, new int[]{4}, new int[]{R.layout.shortcut_key_option});
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.til_label, 5);
    }

    public EditorLabelBinding(View view) {
        // mapBindings fills six slots, 0 to 5, matching the counts in the static tables.
        this(view, mapBindings(view, 6, sIncludes, sViewsWithIds));
    }

    // The views are looked up once and handed on to the super constructor
    private EditorLabelBinding(View view, Object[] bindings) {
        super(null, view, (DrawableClickTextInputEditText) bindings[1], (SciEdit) bindings[2]);
        this.mSearchField.setTag(null);
        ((ScrollView) bindings[0]).setTag(null);
        ((RelativeLayout) bindings[3]).setTag(null);
        // Slot 4 holds the included layout's binding, which mapBindings creates from sIncludes.
        this.shortcutKeyBinding = (ConnectionOptionsBinding) bindings[4];
        ConnectionOptionsBinding shortcutKeyOptionBinding = this.shortcutKeyBinding;
        if (shortcutKeyOptionBinding != null) {
            shortcutKeyOptionBinding.containingBinding = this;
        }
        this.mEditor.setTag(null);
        setRootTag(view);
        // Sets bit 8, so the first executeBindings sets every view and installs the text watcher.
        invalidateAll();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object obj) {
        // Only the item registered as field 0 is watched. Any other local id, or an unknown field
        // id, returns false.
        if (localFieldId == 0) {
            BottomBarItem bottomBarItem = (BottomBarItem) obj;
            if (fieldId == 0) {
                synchronized (this) {
                    this.dirtyFlags |= 1L;
                }
                return true;
            } else if (fieldId == 92) {
                synchronized (this) {
                    this.dirtyFlags |= 2L;
                }
                return true;
            } else if (fieldId != 54) {
                return false;
            } else {
                synchronized (this) {
                    this.dirtyFlags |= 4L;
                }
                return true;
            }
        } else {
            return false;
        }
    }

    @Override
    public final void executeBindings() {
        String str;
        long j;
        int i;
        synchronized (this) {
            // Taking and zeroing the bits inside the lock means a change that arrives while views
            // are being updated is kept for the next pass instead of being lost.
            j = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        BottomBarItem bottomBarItem = this.mFileTree;
        if ((j & 15) != 0) {
            boolean z = false;
            // Mask 13 is bits 1, 4 and 8. A null item counts as not fixed, so the editor stays
            // visible.
            if ((j & 13) != 0) {
                if (bottomBarItem != null) {
                    z = bottomBarItem.fixed;
                }
                if ((j & 13) != 0) {
                    j |= z ? 32 : 16;
                }
                // Gone for fixed items, which have no script.
                i = z ? View.GONE : View.VISIBLE;
            } else {
                i = 0;
            }
            // Mask 11 is bits 1, 2 and 8; a null item gives null text.
            str = ((j & 11) != 0 && bottomBarItem != null) ? bottomBarItem.label : null;
        } else {
            str = null;
            i = 0;
        }
        if ((11 & j) != 0) {
            TextViewBindingAdapter.setText(this.mSearchField, str);
        }
        if ((8 & j) != 0) {
            // Runs only on a full invalidate, so the watcher is attached once per invalidateAll
            // and not on every label change.
            TextViewBindingAdapter.setTextWatcher(this.mSearchField, this.clickListener);
        }
        if ((j & 9) != 0) {
            // Mask 9 (whole item or full invalidate) passes the item on. The child registers it as
            // its own field 0, marks its bit 1 dirty and schedules its own rebind.
            ConnectionOptionsBinding shortcutKeyOptionBinding = this.shortcutKeyBinding;
            shortcutKeyOptionBinding.updateRegistration(0, bottomBarItem);
            shortcutKeyOptionBinding.viewModel = bottomBarItem;
            synchronized (shortcutKeyOptionBinding) {
                shortcutKeyOptionBinding.dirtyFlags |= 1;
            }
            shortcutKeyOptionBinding.notifyPropertyChanged(117);
            shortcutKeyOptionBinding.requestRebind();
        }
        if ((j & 13) != 0) {
            this.mEditor.setVisibility(i);
        }
        // Runs on every pass whatever bits were set, so the child's pending updates are flushed
        // together with this binding's.
        this.shortcutKeyBinding.executePendingBindings();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 8;
        }
        // Also resets the included binding, so a full rebind reaches both layouts.
        this.shortcutKeyBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding counts as pending here too.
        if (this.shortcutKeyBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }
}
