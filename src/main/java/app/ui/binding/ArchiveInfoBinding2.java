/*
 * Shows an archive item's total size, format label and entry count in three TextViews. The
 * constructor maps four views, clears their tags and calls invalidateAll. That sets a dirty bit
 * and requests a rebind. executeBindings then reads and clears the bits under the lock, formats
 * the three strings from string resources and writes them when bit 0x1 or 0x2 is set.
 * onFieldChange reports no change for any field, so rebinds come only from invalidation.
 */
package app.ui.binding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratenex.base.BaseApp;

import app.files.AppUtils;
import app.files.task.ParcelableItem;
import app.archive3.ArchiveFormat;

import in.mfile.R;

public final class ArchiveInfoBinding2 extends ViewDataBinding
{
    public final TextView countView;
    public ParcelableItem info;
    /**
     * Guarded by this object's lock. In this class only invalidateAll sets a bit (0x2), and
     * executeBindings resets it to 0 after reading it.
     */
    public long dirtyFlags;
    public final TextView formatView;
    public final TextView sizeView;

    public ArchiveInfoBinding2(View view) {
        this(view, mapBindings(view, 4, null, null));
    }

    // The bound views are looked up before the superclass is set up.
    private ArchiveInfoBinding2(View view, Object[] os) {
        super(null, view, 0);
        TextView sizeTextView = (TextView) os[1];
        TextView formatTextView = (TextView) os[2];
        TextView countTextView = (TextView) os[3];
        sizeView = sizeTextView;
        formatView = formatTextView;
        countView = countTextView;
        // Starts with every bit set, but invalidateAll below replaces it with 0x2 before any bind
        // runs.
        dirtyFlags = -1L;
        ((RelativeLayout) os[0]).setTag(null);
        sizeView.setTag(null);
        formatView.setTag(null);
        countView.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        String countText = null;
        String formatText = null;
        String sizeText = null;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        final ParcelableItem info = this.info;
        // The mask 0x3 covers bits 0x1 and 0x2, so the invalidation bit 0x2 alone is enough to
        // recompute and rewrite all three texts.
        boolean changed = (dirtyFlags & 0x3L) != 0L;
        if (changed && info != null) {
            long size = info.size;
            // The size is passed twice, once as a readable string and once as the raw long, so the
            // resource format can show both; for example 2048 gives the formatted size plus 2048.
            sizeText = BaseApp.instance.getString(R.string.test_archive_info_total_size, new Object[] { AppUtils.formatFileSize(size), size });

            Context instance = BaseApp.instance;
            int res0 = R.string.test_archive_info_format;
            ArchiveFormat type = info.type;
            // A missing format yields an empty label instead of a NullPointerException.
            String formatName = type != null ? type.label : "";
            formatText = instance.getString(res0, formatName);

            countText = BaseApp.instance.getString(R.string.test_archive_info_file_count, Integer.valueOf(info.index));
        }

        // If info is null but a bit is set, all three strings stay null and the views are cleared.
        if (changed) {
            TextViewBindingAdapter.setText(this.sizeView, formatText);
            TextViewBindingAdapter.setText(this.formatView, countText);
            TextViewBindingAdapter.setText(this.countView, sizeText);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0L)
                return true;

        }
        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so any pending bits are replaced by the full-rebind bit.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        // The superclass was given zero observable slots, so there are no field notifications to
        // translate into dirty bits.
        return false;
    }
}
