/*
 * Binds one subtitle entry in a list. The label text comes from the entry's subtitle type, and the
 * row's button removes the entry from the view model's subtitle list. The binding passes itself to
 * the ItemClickAdapter attached to the button, and onItemClick does the removal. Dirty bit 4 comes
 * from invalidateAll and bit 1 also refreshes the label; no fields are observed.
 */
package app.ui.binding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import app.files.AppUtils;
import app.listeners.ItemClickAdapter;
import app.listeners.ItemClickListener;
import app.subtitle.SubtitleHolder;
import app.subtitle.SubtitleType;
import app.subtitle.SubtitleViewModel;
import com.dratenex.common.view.DividerRelativeLayout;

public final class SelectableItemBinding extends ViewDataBinding implements ItemClickListener {
    public final ItemClickAdapter mClickListener;
    public long mDirtyFlags;
    public SubtitleHolder mItem;
    public final ImageButton mButton;
    public final TextView mLabel;
    public SubtitleViewModel mSelectionHolder;

    public SelectableItemBinding(View view) {
        // Three slots: the divider row layout at 0, the label at 1 and the button at 2.
        this(view, ViewDataBinding.mapBindings(view, 3, null, null));
    }

    private SelectableItemBinding(View view, Object[] os) {
        // Zero observable slots, which matches onFieldChange always returning false.
        super(null, view, 0);
        ImageButton imageButton = (ImageButton) os[2];
        TextView textView = (TextView) os[1];
        this.mButton = imageButton;
        this.mLabel = textView;
        this.mDirtyFlags = -1;
        this.mButton.setTag(null);
        ((DividerRelativeLayout) os[0]).setTag(null);
        this.mLabel.setTag(null);
        setRootTag(view);
        // Created after setRootTag and before invalidateAll, so the listener exists when the first
        // binding pass attaches it.
        this.mClickListener = new ItemClickAdapter(this, 1);
        invalidateAll();
    }

    @Override
    public final void onItemClick(View view, int i) {
        // Both variables are read once. With no selection holder the click does nothing; otherwise
        // the current item is removed from its subtitles list.
        SubtitleHolder subtitleHolder = this.mItem;
        SubtitleViewModel subtitleViewModel = this.mSelectionHolder;
        if (subtitleViewModel != null) {
            subtitleViewModel.subtitles.remove(subtitleHolder);
        }
    }

    @Override
    public final void executeBindings() {
        long j;
        SubtitleHolder subtitleHolder;
        SubtitleType subtitleType;
        String string = null;
        synchronized (this) {
            j = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        subtitleHolder = this.mItem;
        // Mask 5 means an item change (bit 1) or a full invalidation (bit 4). A null item or a
        // null type leaves the string null, which clears the label.
        if ((j & 5) != 0) {
            if (subtitleHolder != null) {
                subtitleType = subtitleHolder.type;
            } else {
                subtitleType = null;
            }
            if (subtitleType != null) {
                // The label is looked up from the type's resource id on each rebind rather than
                // stored in the entry.
                string = AppUtils.getString2(subtitleType.labelRes);
            }
        }
        // The click listener is attached only on full invalidation, because the listener object
        // never changes.
        if ((j & 4) != 0) {
            this.mButton.setOnClickListener(this.mClickListener);
        }
        if ((j & 5) != 0) {
            TextViewBindingAdapter.setText(this.mLabel, string);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags == 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int index, int i, Object obj) {
        return false;
    }
}
