/*
 * Binds one FileEntry to a checkable list row made of an icon, a title and the row layout. Changes
 * to the entry arrive through onFieldChange, which sets one dirty bit per property.
 * executeBindings takes and clears those bits under the lock and updates only the views whose mask
 * matches. 0x1 marks the entry itself and 0x10 a full invalidate, and every mask contains both, so
 * either one refreshes all views. 0x2, 0x4 and 0x8 refresh only the row's checked state, the title
 * text or the title's checked mark.
 */
package app.ui.binding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import app.filelist.FileEntry;
import app.ui.util.ArgConverter;

import com.dratenex.common.view.CheckableRelativeLayout;

public final class CheckableItemBinding8 extends ViewDataBinding
{
    /**
     * The three listeners are built lazily on the first bind with an item, and later binds only
     * retarget them at the new item, so the views keep the same listener instances.
     */
    public ActionLongClickListener longClickListener;
    public DispatchingClickListener itemClickListener;
    public FileEntry item;
    public DispatchingClickListener clickListener;
    public final ImageView icon;
    public final CheckedTextView title;
    public long dirtyFlags;
    public final CheckableRelativeLayout checkable;

    public CheckableItemBinding8(final View view) {
        this(view, ViewDataBinding.mapBindings(view, 3, null, null));
    }

    // The mapped views have to be known before the super constructor runs
    private CheckableItemBinding8(final View view, final Object[] m) {
        // One local field is observed: the bound FileEntry, as local field 0.
        super(null, view, 1);
        this.icon = (ImageView)m[1];
        this.title = (CheckedTextView)m[2];
        this.dirtyFlags = -1L;
        // The views were found through their layout tags, which are cleared once mapped.
        this.icon.setTag(null);
        this.checkable = (CheckableRelativeLayout)m[0];
        this.checkable.setTag(null);
        this.title.setTag(null);
        this.setRootTag(view);
        this.invalidateAll();
    }

    @Override
    public final void executeBindings() {
        final long a;
        synchronized (this) {
            // Taking the snapshot and resetting it under the lock means a change that arrives
            // while the views are being updated sets fresh bits for the next pass and is not lost.
            a = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        final FileEntry item = this.item;
        boolean n = false;
        CharSequence i = null;
        DispatchingClickListener dispatchingClickListener;
        ActionLongClickListener actionLongClickListener;
        DispatchingClickListener dispatchingClickListener2;
        boolean o;
        if ((0x1FL & a) != 0x0L) {
            // With no item the listeners stay null, so the views below have their listeners
            // removed instead of keeping ones aimed at an old entry.
            if ((a & 0x11L) != 0x0L && item != null) {
                dispatchingClickListener = this.clickListener;
                if (dispatchingClickListener == null) {
                    dispatchingClickListener = new DispatchingClickListener(7);
                    this.clickListener = dispatchingClickListener;
                }
                dispatchingClickListener.target = item;
                actionLongClickListener = this.longClickListener;
                if (actionLongClickListener == null) {
                    actionLongClickListener = new ActionLongClickListener(4);
                    this.longClickListener = actionLongClickListener;
                }
                actionLongClickListener.action = item;
                dispatchingClickListener2 = this.itemClickListener;
                if (dispatchingClickListener2 == null) {
                    dispatchingClickListener2 = new DispatchingClickListener(6);
                    this.itemClickListener = dispatchingClickListener2;
                }
                dispatchingClickListener2.target = item;
            }
            else {
                actionLongClickListener = null;
                dispatchingClickListener2 = null;
                dispatchingClickListener = null;
            }
            if ((a & 0x15L) != 0x0L && item != null) {
                // The title and the two booleans are read only when their bit is dirty; otherwise
                // they keep the defaults, and their views are skipped as well.
                i = item.getTitle();
            }
            if ((a & 0x19L) != 0x0L && item != null) {
                o = item.focused;
            }
            else {
                o = false;
            }
            if ((a & 0x13L) != 0x0L && item != null) {
                n = item.selected;
            }
        }
        else {
            o = false;
            actionLongClickListener = null;
            dispatchingClickListener2 = null;
            dispatchingClickListener = null;
            i = null;
        }
        if ((a & 0x11L) != 0x0L) {
            // The icon and the row get different click listeners but share one long-click
            // listener, all aimed at the same item.
            this.icon.setOnClickListener(dispatchingClickListener);
            this.icon.setOnLongClickListener(actionLongClickListener);
            // The icon's alpha is recomputed together with the listeners, so only on an entry
            // change or a full refresh, not on the per-property bits.
            ArgConverter.applyHiddenAlpha(this.icon, item);
            this.checkable.setOnClickListener(dispatchingClickListener2);
            this.checkable.setOnLongClickListener(actionLongClickListener);
        }
        if ((a & 0x13L) != 0x0L) {
            this.checkable.setChecked(n);
        }
        if ((a & 0x15L) != 0x0L) {
            TextViewBindingAdapter.setText(this.title, i);
        }
        if ((a & 0x19L) != 0x0L) {
            this.title.setChecked(o);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        // True while any bit set by onFieldChange or invalidateAll has not yet been consumed by
        // executeBindings.
        synchronized (this) {
            return this.dirtyFlags != 0x0L;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 16L;
        }
        // requestRebind schedules executeBindings instead of running it at once.
        this.requestRebind();
    }

    @Override
    public final boolean onFieldChange(final int localFieldId, final int fieldId, final Object object) {
        // Only local field 0, the bound entry, is observed; anything else is ignored and reported
        // as unhandled.
        if (localFieldId == 0) {
            final FileEntry item = (FileEntry)object;
            // fieldId 0 stands for a change of the whole object. Example: a change with fieldId
            // 106 sets 0x4, so the next pass matches only mask 0x15 and just resets the title
            // text.
            if (fieldId == 0) {
                synchronized (this) {
                    this.dirtyFlags |= 0x1L;
                    return true;
                }
            }
            if (fieldId == 147) {
                synchronized (this) {
                    this.dirtyFlags |= 0x2L;
                    return true;
                }
            }
            if (fieldId == 106) {
                synchronized (this) {
                    this.dirtyFlags |= 0x4L;
                    return true;
                }
            }
            if (fieldId == 176) {
                synchronized (this) {
                    this.dirtyFlags |= 0x8L;
                    return true;
                }
            }
        }
        return false;
    }
}
