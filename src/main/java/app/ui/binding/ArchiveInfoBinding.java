/*
 * Shows an archive's format name, read-only flag, modified flag and title, and hides the format
 * row unless the archive is a zip. Changes are recorded as bits in mDirtyFlags: onFieldChange sets
 * bit 1 when the whole item changes and bit 2 when property 14 changes, and invalidateAll sets bit
 * 4. executeBindings takes and clears those bits under a lock, then updates only the views whose
 * mask overlaps them.
 */
package app.ui.binding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.actions.KindedDelegate;
import app.archive.ArchiveNameItem;
import in.mfile.R;

public final class ArchiveInfoBinding extends ArchiveFieldsBinding {
    public static final SparseIntArray VIEWS_WITH_IDS;
    public final KindedDelegate mCallback;
    public long mDirtyFlags;

    static {
        VIEWS_WITH_IDS = new SparseIntArray();
        // Views that have ids but no binding expression get fixed slots 6 to 8 in the array that
        // mapBindings fills.
        VIEWS_WITH_IDS.put(R.id.ll_archive_format, 6);
        VIEWS_WITH_IDS.put(R.id.ll_readonly, 7);
        VIEWS_WITH_IDS.put(R.id.ll_changed, 8);
    }

    public ArchiveInfoBinding(View view) {
        // Nine slots: the root at 0, the bound views at 1 to 5 and the id-mapped views at 6 to 8.
        // The array position decides which view becomes which field.
        this(view, ViewDataBinding.mapBindings(view, 9, null, VIEWS_WITH_IDS));
    }

    private ArchiveInfoBinding(View view, Object[] objArr) {
        super(null, view, (LinearLayout) objArr[1], (TextView) objArr[3], (TextView) objArr[5], (TextView) objArr[2], (TextView) objArr[4]);
        this.mCallback = new KindedDelegate(6, this);
        this.mDirtyFlags = -1;
        LinearLayout linearLayout = (LinearLayout) objArr[6];
        LinearLayout linearLayout2 = (LinearLayout) objArr[8];
        LinearLayout linearLayout3 = (LinearLayout) objArr[7];
        this.mFormatLayout.setTag(null);
        ((RelativeLayout) objArr[0]).setTag(null);
        this.mNameView.setTag(null);
        this.mSizeView.setTag(null);
        this.mStatusView.setTag(null);
        this.mDetailView.setTag(null);
        setRootTag(view);
        // invalidateAll replaces the initial all-ones flags with bit 4 and requests the first
        // rebind.
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        long j;
        int i = 0;
        // The flags are copied and cleared under the lock, so a change flagged during the rest of
        // this pass is kept for the next pass instead of being lost.
        synchronized (this) {
            j = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        String str = null;
        ArchiveNameItem archiveNameItem = this.mInfo;
        String modified;
        String str2;
        String str3;
        if ((j & 7) != 0) {
            // Mask 5 is bit 1 or bit 4, so the format, read-only and modified texts are recomputed
            // only on an item change or a full invalidation, not on a property-14 change.
            if ((j & 5) != 0) {
                boolean enabled;
                if (archiveNameItem != null) {
                    str2 = archiveNameItem.source.getFormatName();
                    // The modified and read-only flags are shown as the literal strings Yes and
                    // No.
                    if (archiveNameItem.source.isModified()) {
                        modified = "Yes";
                    } else {
                        modified = "No";
                    }
                    if (archiveNameItem.source.isReadOnly()) {
                        str3 = "Yes";
                    } else {
                        str3 = "No";
                    }
                    enabled = archiveNameItem.source.isZip();
                } else {
                    // A null item blanks all three texts and, through the visibility below, hides
                    // the format row.
                    enabled = false;
                    str2 = null;
                    modified = null;
                    str3 = null;
                }
                if ((j & 5) != 0) {
                    if (enabled) {
                        j |= 16;
                    } else {
                        j |= 8;
                    }
                }
                // The visibility stays 0 (View.VISIBLE) for zips and becomes 8 (View.GONE)
                // otherwise. For example, a non-zip item rebound with flags 4 hides mFormatLayout.
                if (!enabled) {
                    i = 8;
                }
            } else {
                str2 = null;
                modified = null;
                str3 = null;
            }
            // The title is read whenever bit 1, 2 or 4 is set, so a property-14 change on its own
            // updates only the status text.
            if (archiveNameItem != null) {
                str = archiveNameItem.title;
            }
        } else {
            str2 = null;
            str3 = null;
            modified = null;
        }
        // Example: flags 2 (only property 14 fired) skip this block, because 2 & 5 is 0, and reach
        // only the status-text update below.
        if ((5 & j) != 0) {
            this.mFormatLayout.setVisibility(i);
            TextViewBindingAdapter.setText(this.mNameView, str2);
            TextViewBindingAdapter.setText(this.mSizeView, str3);
            TextViewBindingAdapter.setText(this.mDetailView, modified);
        }
        if ((7 & j) != 0) {
            TextViewBindingAdapter.setText(this.mStatusView, str);
        }
        // The text watcher is attached only on a full invalidation (bit 4), so later item changes
        // do not attach it again.
        if ((j & 4) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.mStatusView, this.mCallback);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero bit means a rebind is still owed.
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
        // Slot 0 watches the archive item. Property 0 flags the whole item and property 14 flags
        // only the title; any other slot or property returns false, reporting the change as not
        // handled.
        if (index == 0) {
            ArchiveNameItem archiveNameItem = (ArchiveNameItem) obj;
            if (i == 0) {
                synchronized (this) {
                    this.mDirtyFlags = 1 | this.mDirtyFlags;
                }
                return true;
            } else if (i == 14) {
                synchronized (this) {
                    this.mDirtyFlags = 2 | this.mDirtyFlags;
                }
                return true;
            }
        }
        return false;
    }
}
