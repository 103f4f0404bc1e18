/*
 * Data binding for one checkable row that shows a ProjectNode. The row has a thumbnail on the
 * left, a right icon hidden when useProjectRoot is set, the file name as label, and a checked
 * state taken from selected. onFieldChange records which parts of the item changed as bits in
 * dirtyFlags, and invalidateAll sets the initial bit and schedules a rebind. executeBindings takes
 * and clears the bits under the lock and updates only the views those bits cover. The two click
 * listeners are created once and reused; only their item reference changes on each bind.
 */
package app.ui.binding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.KindedClickListener;
import com.dratenex.common.view.CheckableRelativeLayout;
import app.ui.util.ArgConverter;
import app.vfs.FilePath;
import app.projects.ProjectNode;

public final class CheckableItemBinding3 extends ViewDataBinding {

    /**
     * Observed as local field 0: a change of all its properties sets bit 0x1, and property 57 sets
     * bit 0x2.
     */
    public ProjectNode item;
    public LongClickHandler clickListener;
    public KindedClickListener longClickListener;
    public final ImageView iconLeft;
    public final ImageView iconRight;
    public final TextView labelView;
    public final CheckableRelativeLayout container;
    /**
     * Bits: 0x1 whole item changed, 0x2 property 57 changed, 0x4 full rebind requested by
     * invalidateAll.
     */
    public long dirtyFlags;

    public CheckableItemBinding3(final View view) {
        // mapBindings returns four slots: 0 the root CheckableRelativeLayout, 1 the right icon, 2
        // the left icon, 3 the label.
        this(view, ViewDataBinding.mapBindings(view, 4, null, null));
    }

    private CheckableItemBinding3(final View view, final Object[] mapBindings) {
        // The final 1 is the number of observable local fields, matching the single item slot
        // handled in onFieldChange.
        super(null, view, 1);
        final ImageView imageView = (ImageView) mapBindings[2];
        final ImageView imageView2 = (ImageView) mapBindings[1];
        final TextView textView = (TextView) mapBindings[3];
        this.dirtyFlags = -1;
        (this.iconLeft = imageView).setTag(null);
        (this.iconRight = imageView2).setTag(null);
        (this.container = (CheckableRelativeLayout) mapBindings[0]).setTag(null);
        (this.labelView = textView).setTag(null);
        this.setRootTag(view);
        // invalidateAll replaces the -1 with 0x4, which lies inside both the 0x7 and 0x5 masks, so
        // the first pass binds every view.
        this.invalidateAll();
    }

    @Override
    public final void executeBindings() {
        long n;
        // Snapshot and clear under the same lock onFieldChange uses, so a change arriving mid-pass
        // sets new bits for the next pass instead of being lost.
        synchronized (this) {
            n = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        final ProjectNode item = this.item;
        String value = null;
        KindedClickListener longClickListener = null;
        int i = 0;
        boolean boolean1;
        LongClickHandler clickListener;
        if ((n & 0x7L) != 0x0L) {
            boolean1 = item != null ? item.selected : false;
            final long n3 = n & 0x5L;
            // Only bits 0x1 and 0x4 refresh the icons, label and listeners; a change of property
            // 57 alone skips this and only reapplies setChecked. Example: dirtyFlags 0x2 gives n &
            // 0x7 = 2 but n & 0x5 = 0.
            if (n3 != 0x0L) {
                FilePath file;
                boolean b;
                if (item != null) {
                    clickListener = this.clickListener;
                    if (clickListener == null) {
                        // Reused on later binds, so a recycled row keeps one listener object and
                        // only its target item is replaced.
                        clickListener = new LongClickHandler(1);
                        this.clickListener = clickListener;
                    }
                    clickListener.mOwner = item;
                    file = item.file;
                    b = item.useProjectRoot;
                    longClickListener = this.longClickListener;
                    if (longClickListener == null) {
                        longClickListener = new KindedClickListener(10);
                        this.longClickListener = longClickListener;
                    }
                    longClickListener.g = item;
                } else {
                    // With no item, the listeners passed to the container are null, which removes
                    // any earlier click handlers from the row.
                    longClickListener = null;
                    clickListener = null;
                    file = null;
                    b = false;
                }
                if (n3 != 0x0L) {
                    n |= b ? 16L : 8L;
                }
                if (file != null) {
                    value = file.name;
                }
                if (b) {
                    // 4 is View.INVISIBLE; otherwise i stays 0, View.VISIBLE, so the right icon
                    // keeps its space but is hidden whenever useProjectRoot is true.
                    i = 4;
                }
            } else {
                value = null;
                clickListener = null;
            }
        } else {
            value = null;
            clickListener = null;
            boolean1 = false;
        }
        if ((n & 0x5L) != 0x0L) {
            final ImageView iconLeft = this.iconLeft;
            // With a null item no thumbnail is loaded, and the left icon keeps whatever image it
            // showed before.
            if (item != null) {
                ArgConverter.loadThumbnail(iconLeft, item.file, item.createdTime, item.modifiedTime, !item.useProjectRoot);
            }
            this.iconRight.setVisibility(i);
            // The KindedClickListener instance is the click listener and LongClickHandler is the long-click
            // listener, despite the field names.
            this.container.setOnClickListener(longClickListener);
            this.container.setOnLongClickListener(clickListener);
            TextViewBindingAdapter.setText(this.labelView, value);
        }
        if ((n & 0x7L) != 0x0L) {
            this.container.setChecked(boolean1);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 4L;
        }
        this.requestRebind();
    }

    @Override
    public final boolean onFieldChange(final int n, final int n2, final Object o) {
        if (n == 0) {
            final ProjectNode projectNode = (ProjectNode) o;
            if (n2 == 0) {
                synchronized (this) {
                    this.dirtyFlags |= 0x1L;
                    return true;
                }
            }
            if (n2 == 57) {
                synchronized (this) {
                    this.dirtyFlags |= 0x2L;
                    return true;
                }
            }
        }
        return false;
    }
}
