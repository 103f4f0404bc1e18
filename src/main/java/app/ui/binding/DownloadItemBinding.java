/*
 * Binds one StorageItem to a list row: its label and usage percent fill the subtitle, icon and
 * progress bar, and its usage text fills the title. Observed item changes set bits in mDirtyFlags
 * through onFieldChange, and executeBindings later takes and clears those bits to decide which
 * views to refresh. invalidateAll sets the bit that makes every view refresh on the next pass.
 */
package app.ui.binding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import app.ui.binding2.ViewBinders;
import storage.StorageItem;

public final class DownloadItemBinding extends ViewDataBinding {

    public final ImageView mIconView;
    public final NumberProgressBar mProgressBar;
    public long mDirtyFlags;
    public final TextView mTitleView;
    public final TextView mSubtitleView;

    public StorageItem mDownloadItem;

    public DownloadItemBinding(View view) {
        // mapBindings gathers the layout's five views into an array, with the root at index 0.
        this(view, ViewDataBinding.mapBindings(view, 5, null, null));
    }

    private DownloadItemBinding(View view, Object[] bindResult) {
        super(null, view, 1);
        final ImageView iconView = (ImageView) bindResult[1];
        final NumberProgressBar progressBar = (NumberProgressBar) bindResult[3];
        final TextView titleView = (TextView) bindResult[4];
        final TextView subtitleView = (TextView) bindResult[2];
        mIconView = iconView;
        mProgressBar = progressBar;
        mTitleView = titleView;
        mSubtitleView = subtitleView;
        // Starts with every bit set; invalidateAll then narrows this to the full-refresh value 4.
        mDirtyFlags = -1L;
        // Clearing the tags removes the markers that were used to find these views.
        mIconView.setTag(null);
        ((RelativeLayout) bindResult[0]).setTag(null);
        mProgressBar.setTag(null);
        mTitleView.setTag(null);
        mSubtitleView.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        long bindingFlags;
        // The flags are taken and cleared under the lock, so changes reported while binding runs
        // set fresh bits for the next pass instead of being lost.
        synchronized (this) {
            bindingFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        StorageItem downloadFile = mDownloadItem;
        int progress = 0;
        String iconText = null;
        String download_url = null;
        String rightSpeed = null;

        // Mask 7 covers any change; mask 5 covers a general item change (1) and a full refresh (4)
        // but not field 0x19 (2), so a 0x19 change refreshes only the title.
        if ((bindingFlags & 7) != 0) {
            if ((bindingFlags & 5) != 0 && downloadFile != null) {
                download_url = downloadFile.getLabel();
                progress = downloadFile.getUsedPercent();
            }
            if (downloadFile != null) {
                rightSpeed = downloadFile.getUsageText();
            }
            iconText = rightSpeed;
        }
        if ((bindingFlags & 5) != 0) {
            ViewBinders.bindIcon(mIconView, downloadFile);
            ViewBinders.bindProgress(mProgressBar, progress);
            TextViewBindingAdapter.setText(mSubtitleView, download_url);
        }
        if ((bindingFlags & 7) != 0) {
            TextViewBindingAdapter.setText(mTitleView, iconText);
        }
    }


    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Value 4 falls inside both masks used by executeBindings, so every view is refreshed.
            mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        switch (localFieldId) {
            case 0: {
                // Local field 0 is the StorageItem; any other id is ignored.
                return DownloadItem((StorageItem) object, fieldId);
            }
        }
        return false;
    }

    private boolean DownloadItem(StorageItem object, int fieldId) {
        boolean invalidate = true;
        switch (fieldId) {
            // Field 0 marks the whole item dirty and field 0x19 only the title; returning true
            // asks for a rebind, false ignores the change.
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                    break;
                }
            case 0x19: {
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                    break;
                }
            }
            default:
                invalidate = false;
                break;
        }
        return invalidate;
    }
}
