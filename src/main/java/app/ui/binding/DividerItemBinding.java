/*
 * Shows a SavedState's value as a row title, and removes that SavedState from the
 * SessionViewModel's items when the delete button is clicked. The binding implements
 * ItemClickListener itself and hands itself to an ItemClickAdapter. That adapter is set as the
 * delete button's click listener during a full rebind.
 */
package app.ui.binding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import app.listeners.ItemClickAdapter;
import app.listeners.ItemClickListener;
import app.session.SavedState;
import app.session.SessionViewModel;

import com.dratenex.common.view.DividerRelativeLayout;

public final class DividerItemBinding extends ViewDataBinding implements ItemClickListener {
    public final ImageButton deleteButton;
    public final ItemClickAdapter clickListener;
    public SessionViewModel listeners;
    public SavedState item;
    public final TextView titleView;
    /**
     * Bit 1 means the item changed, and bit 4 means a full rebind.
     */
    public long dirtyFlags;

    public DividerItemBinding(View view) {
        this(view, ViewDataBinding.mapBindings(view, 3, null, null));
    }

    /**
     * mapBindings fills three slots: 0 is the root DividerRelativeLayout, 1 the title, and 2 the
     * delete button.
     */
    private DividerItemBinding(View view, Object[] m) {
        super(null, view, 1);
        ImageButton imageButton = (ImageButton) m[2];
        TextView textView = (TextView) m[1];
        this.deleteButton = imageButton;
        this.titleView = textView;
        this.dirtyFlags = -1;
        this.deleteButton.setTag(null);
        ((DividerRelativeLayout) m[0]).setTag(null);
        this.titleView.setTag(null);
        setRootTag(view);
        // The adapter is created before invalidateAll, so the first executeBindings already has a
        // listener to attach.
        this.clickListener = new ItemClickAdapter(this, 1);
        invalidateAll();
    }

    @Override
    public final void onItemClick(View view, int i) {
        SavedState savedState = this.item;
        SessionViewModel sessionViewModel = this.listeners;
        // A click does nothing while no SessionViewModel is set. The removal uses whichever item
        // is bound at click time.
        if (sessionViewModel != null) {
            sessionViewModel.items.remove(savedState);
        }
    }

    @Override
    public final void executeBindings() {
        String str;
        long j;
        synchronized (this) {
            j = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        SavedState savedState = this.item;
        // Mask 5 covers both the item bit and the full-rebind bit; a null item clears the title.
        if ((j & 5) == 0 || savedState == null) {
            str = null;
        } else {
            str = savedState.value;
        }
        if ((j & 4) != 0) {
            this.deleteButton.setOnClickListener(this.clickListener);
        }
        if ((j & 5) != 0) {
            TextViewBindingAdapter.setText(this.titleView, str);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags == 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int i, int i2, Object obj) {
        if (i != 0) {
            return false;
        }
        SavedState savedState = (SavedState) obj;
        // Only property 0 of the observed item is tracked; any other id is ignored.
        if (i2 != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        return true;
    }
}
