/*
 * Binds one FileEntry to a checkable list row. The row's checked state follows selected, the
 * title's text and checked mark follow title and focused, and the icon alpha and click handlers
 * follow the entry itself. Each notification from the observed entry sets a bit in mDirtyFlags
 * through onFieldChange, and requestRebind schedules a pass. executeBindings snapshots and clears
 * those bits, then touches only the views whose masks meet them. The click and long-click
 * listeners are created once and then re-pointed at each new entry.
 */
package app.ui.binding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.dratenex.common.view.CheckableRelativeLayout;

import app.filelist.FileEntry;
import app.ui.util.ArgConverter;

public final class CheckableItemBinding7 extends ViewDataBinding {
    public final ImageView itemIcon;
    public final CheckedTextView title;
    public final CheckableRelativeLayout mboundView0;
    // variables
    public FileEntry mModel;
    // listeners reused across rebinds
    public DispatchingClickListener clickHandler;
    public ActionLongClickListener longClickHandler;
    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces it with 0x10 before
     * any pass runs. Bit layout: 0x1 whole entry, 0x2 selected (field id 147), 0x4 title (106),
     * 0x8 focused (176), 0x10 full rebind.
     */
    public long mDirtyFlags = -1L;

    public CheckableItemBinding7(View root) {
        this(root, mapBindings(root, 3, null, null));
    }

    private CheckableItemBinding7(View root, Object[] roots) {
        // The 1 gives this binding one observable slot, and slot 0 is the one onFieldChange routes
        // to onChangeModel.
        super(null, root, 1);
        this.itemIcon = (ImageView) roots[1];
        this.title = (CheckedTextView) roots[2];
        // Clears the tags that mapBindings used to locate these views, which leaves each view's
        // tag free.
        this.itemIcon.setTag(null);
        this.mboundView0 = (CheckableRelativeLayout) roots[0];
        this.mboundView0.setTag(null);
        this.title.setTag(null);
        this.setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs: 0x10 alone meets every mask in executeBindings, so all
            // views are rebound and any older partial bits add nothing.
            mDirtyFlags = 0x10L;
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
                return onChangeModel((FileEntry) object, fieldId);
            }
            default: {
                return false;
            }
        }
    }

    private boolean onChangeModel(FileEntry object, int fieldId) {
        // Field id 0 means the whole entry changed, so it sets bit 0x1, which every mask includes.
        // Unknown ids return false and schedule nothing.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }

        if (fieldId == 147) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }

        if (fieldId == 106) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }

        if (fieldId == 176) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }

        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // Reading and clearing under the lock means a change that arrives during the pass sets
        // fresh bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        CharSequence modelTitle = null;
        boolean modelSelected = false;
        boolean modelFocused = false;
        FileEntry model = mModel;
        ActionLongClickListener modelLongClick = null;
        DispatchingClickListener modelClick = null;

        if ((dirtyFlags & 0x1fL) != 0) {
            // Example: a title-only change sets 0x4, which hits 0x15 here but misses 0x11, 0x19
            // and 0x13, so only the title text is rewritten.
            if ((dirtyFlags & 0x15L) != 0) {
                if (model != null) {
                    modelTitle = model.getTitle();
                }
            }
            // Only a whole-entry change or a full rebind reaches this block. The shared listeners
            // are created on first use and afterwards only re-pointed at the current entry, so a
            // rebind allocates nothing. With a null entry both locals stay null, and the views
            // below receive null listeners.
            if ((dirtyFlags & 0x11L) != 0) {
                if (model != null) {
                    modelLongClick = this.longClickHandler;
                    if (modelLongClick == null) {
                        modelLongClick = new ActionLongClickListener(3);
                        this.longClickHandler = modelLongClick;
                    }
                    modelLongClick.action = model;
                    modelClick = this.clickHandler;
                    if (modelClick == null) {
                        modelClick = new DispatchingClickListener(5);
                        this.clickHandler = modelClick;
                    }
                    modelClick.target = model;
                }
            }
            if ((dirtyFlags & 0x19L) != 0) {
                if (model != null) {
                    modelFocused = model.focused;
                }
            }
            if ((dirtyFlags & 0x13L) != 0) {
                if (model != null) {
                    modelSelected = model.selected;
                }
            }
        }
        // These three calls share mask 0x11, so they run exactly when the listeners were
        // re-pointed above; applyHiddenAlpha may receive a null entry.
        if ((dirtyFlags & 0x11L) != 0) {
            ArgConverter.applyHiddenAlpha(this.itemIcon, model);
            this.mboundView0.setOnClickListener(modelClick);
            this.mboundView0.setOnLongClickListener(modelLongClick);
        }
        if ((dirtyFlags & 0x13L) != 0) {
            this.mboundView0.setChecked(modelSelected);
        }
        if ((dirtyFlags & 0x15L) != 0) {
            TextViewBindingAdapter.setText(this.title, modelTitle);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            // The title's check mark shows focused, while the row's setChecked above shows
            // selected; a null entry leaves both false.
            this.title.setChecked(modelFocused);
        }
    }
}
