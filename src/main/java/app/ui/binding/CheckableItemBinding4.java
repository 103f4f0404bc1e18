/*
 * Binds one FileEntry to a checkable list row with an icon, a title, a detail line and a
 * timestamp, and routes row and icon taps to listener objects that carry the entry. Changes
 * observed on the entry set bits in mDirtyFlags. executeBindings reads and clears those bits in
 * one step, recomputes only the values whose mask overlaps them, and pushes those values into the
 * views. The three listener objects are created on first bind and then kept in fields for later
 * binds.
 */
package app.ui.binding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import app.filelist.FileEntry;
import app.files.AppUtils;
import app.util2.ViewUtils;
import com.dratenex.common.view.CheckableRelativeLayout;

public final class CheckableItemBinding4 extends ViewDataBinding {
    /**
     * Each listener field stays null until the first bind with a non-null item creates it.
     */
    public DispatchingClickListener mItemClick;
    public ActionLongClickListener mItemLongClick2;
    public DispatchingClickListener mCheckClick;
    /**
     * Read once per executeBindings pass; nothing in this class sets a dirty bit when this field
     * is reassigned.
     */
    public FileEntry mItem;

    // views
    public final ImageView mboundView1;
    public final TextView mboundView3;
    public final TextView mboundView4;
    public final CheckedTextView mboundView2;

    // variables
    public long mDirtyFlags = -1L;

    public final CheckableRelativeLayout mboundView0;

    public CheckableItemBinding4(View v) {
        this(v, ViewDataBinding.mapBindings(v, 5, null, null));
    }

    private CheckableItemBinding4(View v, Object[] bindings) {
        // Reserves one observed local field, slot 0, whose changes reach onFieldChange as
        // localFieldId 0.
        super(null, v, 1);
        this.mboundView1 = (ImageView) bindings[1];
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView2 = (CheckedTextView) bindings[2];
        this.mboundView1.setTag(null);
        this.mboundView0 = (CheckableRelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3.setTag(null);
        this.mboundView4.setTag(null);
        this.mboundView2.setTag(null);
        setRootTag(v);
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
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(final int localFieldId, final int fieldId, final Object object) {
        switch (localFieldId) {
            case 0 :
                return onChangeItem((FileEntry) object, fieldId);
        }
        return false;
    }
    /**
     * Id 0 sets 0x1, which is part of every mask in executeBindings, so a whole-entry notification
     * refreshes every bound value; each other known id sets one bit.
     */
    private boolean onChangeItem(FileEntry Item, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 147) {
            // item.selected
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 106) {
            // item.getDetailText()
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 176) {
            // item.checked
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 25) {
            // item.getTitle()
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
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
        FileEntry item = mItem;
        DispatchingClickListener checkClick;
        boolean checked;
        CharSequence title;
        ActionLongClickListener itemLongClick;
        boolean selected;
        CharSequence detailText;
        String modifiedTime;
        DispatchingClickListener itemClick;

        if ((dirtyFlags & 0x3fL) != 0) {
            // 0x21 covers only the whole-entry and full-refresh bits, so the listeners and the
            // timestamp are rebuilt only when the entry itself changes, never for a single
            // property.
            if ((dirtyFlags & 0x21L) != 0 && item != null) {
                // handlers are reused and only retargeted to the current item
                itemClick = mItemClick;
                if (itemClick == null) {
                    itemClick = new DispatchingClickListener(1);
                    mItemClick = itemClick;
                }
                itemClick.target = item;
                itemLongClick = mItemLongClick2;
                if (itemLongClick == null) {
                    itemLongClick = new ActionLongClickListener(0);
                    mItemLongClick2 = itemLongClick;
                }
                itemLongClick.action = item;
                checkClick = mCheckClick;
                if (checkClick == null) {
                    checkClick = new DispatchingClickListener(0);
                    mCheckClick = checkClick;
                }
                checkClick.target = item;
                modifiedTime = AppUtils.formatTimestamp(item.modifiedTime);
            } else {
                // With a null entry the cached listeners stay in their fields, but the views below
                // get null listeners and the timestamp view gets null text.
                itemLongClick = null;
                checkClick = null;
                itemClick = null;
                modifiedTime = null;
            }
            // The checked mark of mboundView2 comes from item.focused, while item.selected drives
            // the checked state of the row layout mboundView0.
            checked = (dirtyFlags & 0x29L) != 0 && item != null ? item.focused : false;
            selected = (dirtyFlags & 0x23L) != 0 && item != null ? item.selected : false;
            detailText = (dirtyFlags & 0x25L) != 0 && item != null ? item.getDetailText() : null;
            title = (dirtyFlags & 0x31L) != 0 && item != null ? item.getTitle() : null;
        } else {
            selected = false;
            checked = false;
            checkClick = null;
            itemLongClick = null;
            itemClick = null;
            modifiedTime = null;
            title = null;
            detailText = null;
        }
        // The icon and the row share one long-click listener, while their taps go to two separate
        // listeners built with different arguments.
        if ((dirtyFlags & 0x21L) != 0) {
            this.mboundView1.setOnClickListener(checkClick);
            this.mboundView1.setOnLongClickListener(itemLongClick);
            app.ui.util.ArgConverter.applyHiddenAlpha(this.mboundView1, item);
            this.mboundView0.setOnClickListener(itemClick);
            this.mboundView0.setOnLongClickListener(itemLongClick);
            TextViewBindingAdapter.setText(this.mboundView4, modifiedTime);
        }
        if ((dirtyFlags & 0x23L) != 0) {
            this.mboundView0.setChecked(selected);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView3, title);
        }
        if ((dirtyFlags & 0x25L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView2, detailText);
        }
        // Example: a notification with field id 176 sets 0x8; 0x8 & 0x29 is non-zero and every
        // other view mask misses it, so only this setChecked runs.
        if ((dirtyFlags & 0x29L) != 0) {
            this.mboundView2.setChecked(checked);
        }
    }
}
