/*
 * Data binding for one editor tab row. The title shows the DocumentTab's display name, and the
 * checkbox and tab layout are checked when this row's tab is the one held in the view model's text
 * holder. Registrations are 0 the item, 1 the held tab and 2 the holder; a change in slot i sets
 * bit 1 << i, property 106 of the item sets 0x10, and invalidateAll sets 0x20. executeBindings
 * reads and clears the bits, then refreshes the title under mask 0x31 and the checked state under
 * mask 0x2F.
 */
package app.ui.binding;

import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.view.View;
import android.widget.TextView;

import com.dratenex.common.view.CheckableImageButton;
import com.dratenex.common.view.TabItemRelativeLayout;
import app.editor.ui.DocumentTab;
import app.editor.ui.EditorViewModel;

public final class TabItemBinding extends ViewDataBinding {

    public DocumentTab item;
    public EditorViewModel viewModel;
    public final TabItemRelativeLayout tabLayout;
    public final CheckableImageButton checkBox;
    public final TextView titleView;
    public long dirtyFlags;

    public TabItemBinding(final View root) {
        this(root, ViewDataBinding.mapBindings(root, 3, null, null));
    }

    private TabItemBinding(final View root, final Object[] bindings) {
        super(null, root, 3);
        // Three slots: 0 the root tab layout, 1 the title, 2 the checkbox.
        final CheckableImageButton checkBox = (CheckableImageButton) bindings[2];
        final TextView titleView = (TextView) bindings[1];
        this.dirtyFlags = -1;
        (this.checkBox = checkBox).setTag(null);
        (this.tabLayout = (TabItemRelativeLayout) bindings[0]).setTag(null);
        (this.titleView = titleView).setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public final void executeBindings() {
        final long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        final DocumentTab item = this.item;
        final EditorViewModel viewModel = this.viewModel;
        String s = null;
        // Property 106 (0x10) is in the title mask only, so it updates the title without
        // rechecking selection.
        if ((dirtyFlags & 0x3F) != 0x0L && (dirtyFlags & 0x31) != 0x0L && item != null) {
            s = item.getDisplayName();
        }
        final long n2 = dirtyFlags & 0x2F;
        boolean b = false;
        DocumentTab value = null;
        if (n2 != 0x0L) {
            ObservableField holder;
            if (viewModel != null) {
                holder = viewModel.text;
            } else {
                holder = null;
            }
            this.updateRegistration(2, holder);
            if (holder != null) {
                value = (DocumentTab) holder.get();
            }
            // Also observes the held tab itself, so a change to it sets 0x2 and re-runs this
            // comparison.
            this.updateRegistration(1, value);
            // Compares references, not equals, so only the same DocumentTab object counts.
            // Example: with the holder on tab A, the row for A checks both views and the row for B
            // clears them. When the holder moves to B, every row gets bit 0x4 and recomputes.
            if (item == value) {
                b = true;
            }
        }
        if (n2 != 0x0L) {
            this.checkBox.setChecked(b);
            // Both views receive the same value, so their checked states stay in step.
            this.tabLayout.setChecked(b);
        }
        if ((dirtyFlags & 0x31) != 0x0L) {
            TextViewBindingAdapter.setText(this.titleView, s);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 32;
        }
        this.requestRebind();
    }

    @Override
    public final boolean onFieldChange(final int n, final int n2, final Object o) {
        switch (n) {
            case 2: {
                final ObservableField holder = (ObservableField) o;
                if (n2 == 0) {
                    synchronized (this) {
                        this.dirtyFlags |= 0x4;
                        return true;
                    }
                }
                break;
            }
            case 1: {
                final DocumentTab tab = (DocumentTab) o;
                if (n2 == 0) {
                    synchronized (this) {
                        this.dirtyFlags |= 0x2;
                        return true;
                    }
                }
                break;
            }
            case 0: {
                final DocumentTab tab = (DocumentTab) o;
                if (n2 == 0) {
                    synchronized (this) {
                        this.dirtyFlags |= 0x1;
                        return true;
                    }
                }
                if (n2 == 106) {
                    synchronized (this) {
                        this.dirtyFlags |= 0x10;
                        return true;
                    }
                }
                break;
            }
        }
        return false;
    }
}
