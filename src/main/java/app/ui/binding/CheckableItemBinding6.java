/*
 * Binds one FileEntry to a checkable list row: its title and focus go to a CheckedTextView, and
 * its selection goes to the CheckableRelativeLayout. The click and long-click listeners and the
 * icon alpha are refreshed only when the entry itself is replaced. Property changes from the entry
 * arrive in onFieldChange, which sets one dirty bit per watched property; executeBindings then
 * clears the flags under the lock and updates only the views whose bit mask is hit. invalidateAll
 * sets bit 0x10, which falls inside every mask, so the first pass touches every view.
 */
package app.ui.binding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.dratenex.common.view.CheckableRelativeLayout;

import app.ui.util.ArgConverter;
import app.filelist.FileEntry;

public final class CheckableItemBinding6 extends ViewDataBinding {

    /**
     * Both this and longClickHandler are created lazily on the first bind with a non-null entry
     * and then reused, with only their target entry swapped.
     */
    public DispatchingClickListener clickHandler;

    public FileEntry data;

    public ActionLongClickListener longClickHandler;

    public final ImageView icon;

    public final CheckedTextView checkedLabel;

    /**
     * Bits: 0x1 entry replaced, 0x2 selected, 0x4 title, 0x8 focused, 0x10 full invalidation;
     * always read and written under synchronized(this).
     */
    public long dirtyFlags;

    public final CheckableRelativeLayout progressView;

    public CheckableItemBinding6(View root) {
        // Asks ViewDataBinding to collect the three tagged views under root into slots 0 to 2,
        // with no extra id map.
        this(root, ViewDataBinding.mapBindings(root, 3, null, null));
    }

    private CheckableItemBinding6(View root, Object[] bindings) {
        super(null, root, 1);
        this.icon = (ImageView) bindings[1];
        this.checkedLabel = (CheckedTextView) bindings[2];
        // Starts with all bits set, though invalidateAll below narrows it to 0x10.
        this.dirtyFlags = -1L;
        this.icon.setTag(null);
        this.progressView = (CheckableRelativeLayout) bindings[0];
        this.progressView.setTag(null);
        this.checkedLabel.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        // Snapshot and clear under the lock so changes arriving during the pass set fresh bits for
        // the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        java.lang.CharSequence progressViewKey;
        FileEntry datumVariable = this.data;
        boolean twoO;
        ActionLongClickListener pclickHandler = null;

        DispatchingClickListener u;
        boolean view0StateSelected = false;

        if ((dirtyFlags & 0x1fL) != 0) {

            // read data.title
            progressViewKey = (dirtyFlags & 0x15L) != 0 && datumVariable != null ? datumVariable.getTitle() : null;
            // When the entry is null both listeners stay null, so the row's click handlers are
            // removed below.
            if ((dirtyFlags & 0x11L) != 0 && datumVariable != null) {
                    pclickHandler = this.longClickHandler;
                    if (pclickHandler == null) {
                        pclickHandler = new ActionLongClickListener(2);
                        this.longClickHandler = pclickHandler;
                    }
                        pclickHandler.action = datumVariable;

                        u = this.clickHandler;
                        if (u == null) {
                            u = new DispatchingClickListener(4);
                            this.clickHandler = u;
                        }
                            u.target = datumVariable;
            } else {
                u = null;
            }
            // read data.focused
            twoO = (dirtyFlags & 0x19L) != 0 && datumVariable != null ? datumVariable.focused : false;
            if ((dirtyFlags & 0x13L) != 0 && datumVariable != null) {
                        // read data.selected
                        view0StateSelected = datumVariable.selected;
            }
        } else {
            twoO = false;
            u = null;
            pclickHandler = null;
            progressViewKey = null;
        }
        // Example: replacing the entry sets 0x1, which matches all four masks, so the icon,
        // listeners, checked state, title and label check are all reapplied.
        if ((dirtyFlags & 0x11L) != 0) {
            ArgConverter.applyHiddenAlpha(this.icon, datumVariable);
            this.progressView.setOnClickListener(u);
            this.progressView.setOnLongClickListener(pclickHandler);
        }
        if ((dirtyFlags & 0x13L) != 0) {

            this.progressView.setChecked(view0StateSelected);
        }
        if ((dirtyFlags & 0x15L) != 0) {
            TextViewBindingAdapter.setText(this.checkedLabel, progressViewKey);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            this.checkedLabel.setChecked(twoO);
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
            dirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        switch (localFieldId) {
            case 0:
                return onChangeData((FileEntry) object, fieldId);
        }
        return false;
    }

    private boolean onChangeData(FileEntry Data, int fieldId) {
        // fieldId 0 signals that the whole entry changed; the other ids each mark one property.
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 147) {
            synchronized (this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 106) {
            synchronized (this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 176) {
            synchronized (this) {
                    dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
}
