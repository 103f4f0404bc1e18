package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import app.ui.binding2.ViewBinders;
import storage.StorageItem;

/**
 * Binding for one download row: icon, progress, label and usage text all come from a StorageItem.
 */
public final class DownloadItemBinding extends x0.y_2 {

    public final ImageView mIconView;
    public final NumberProgressBar mProgressBar;
    public long mDirtyFlags;
    public final TextView mTitleView;
    public final TextView mSubtitleView;

    public StorageItem mDownloadItem;

    public DownloadItemBinding(View view) {
        // There are 5 view slots; slot 0 is the root RelativeLayout.
        Object[] bindResult = x0.y_2.m(view, 5, null, null);
        final ImageView iconView = (ImageView) bindResult[1];
        final NumberProgressBar progressBar = (NumberProgressBar) bindResult[3];
        final TextView titleView = (TextView) bindResult[4];
        final TextView subtitleView = (TextView) bindResult[2];
        super(null, view, 1);
        mIconView = iconView;
        mProgressBar = progressBar;
        mTitleView = titleView;
        mSubtitleView = subtitleView;
        // Set after super so that the first g() applies every binding; k() then narrows it to bit
        // 4.
        mDirtyFlags = -1L;
        mIconView.setTag(null);
        ((RelativeLayout) bindResult[0]).setTag(null);
        mProgressBar.setTag(null);
        mTitleView.setTag(null);
        mSubtitleView.setTag(null);
        p(view);
        k();
    }

    @Override
    public final void g() {
        long bindingFlags;
        synchronized (this) {
            bindingFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        StorageItem downloadFile = mDownloadItem;
        int progress = 0;
        String iconText = null;
        String download_url = null;
        String rightSpeed = null;

        // Bit 1 is an item swap, bit 2 is property 0x19, and bit 4 is a full rebind. The title
        // depends on all three.
        if ((bindingFlags & 7) != 0) {
            // Label and percent are read only on an item swap or a full rebind; with a null item
            // they stay null and 0.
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
            ud.a_2.k(mSubtitleView, download_url);
        }
        if ((bindingFlags & 7) != 0) {
            ud.a_2.k(mTitleView, iconText);
        }
    }


    @Override
    public final boolean j() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public final void k() {
        synchronized (this) {
            // Bit 4 asks for a full rebind, which matches both the mask 5 and the mask 7 branches
            // in g().
            mDirtyFlags = 4L;
        }
        o();
    }

    @Override
    public final boolean n(int localFieldId, int fieldId, Object object) {
        switch (localFieldId) {
            case 0: {
                return DownloadItem((StorageItem) object, fieldId);
            }
        }
        return false;
    }

    private boolean DownloadItem(StorageItem object, int fieldId) {
        boolean invalidate = true;
        switch (fieldId) {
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
