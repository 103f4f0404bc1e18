/*
 * Shows a storage item in a list row: the title gets its usage text and the subtitle its label,
 * alongside an icon, a percent bar and a button that is hidden for any item that is not a
 * RecentItem. onChangeItem marks bit 0x1 for a whole-object change and 0x2 for field id 25, and
 * invalidateAll sets 0x4. executeBindings takes a snapshot of those bits, reads the item only for
 * the dirty groups, then writes the views.
 */
package app.ui.binding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;

import app.ui.binding2.ViewBinders;
import storage.RecentItem;
import storage.StorageItem;

public final class FileItemBinding3 extends ViewDataBinding {
    public StorageItem item;
    public final ImageButton button;
    public final ImageView imageView;
    public final NumberProgressBar progressBar;
    public final TextView titleView;
    public final TextView subtitleView;
    public long dirtyFlags;

    public FileItemBinding3(View root) {
        this(root, ViewDataBinding.mapBindings(root, 6, null, null));
    }

    private FileItemBinding3(View root, Object[] obj) {
        super(null, root, 1);
        this.button = ((ImageButton) obj[5]);
        this.imageView = ((ImageView) obj[1]);
        this.progressBar = ((NumberProgressBar) obj[3]);
        this.titleView = ((TextView) obj[4]);
        this.subtitleView = ((TextView) obj[2]);
        this.dirtyFlags = -1L;
        this.button.setTag(null);
        this.imageView.setTag(null);
        ((RelativeLayout) obj[0]).setTag(null);
        this.progressBar.setTag(null);
        this.titleView.setTag(null);
        this.subtitleView.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();

    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // A null item leaves percent 0, label and usage text null and buttonVisibility 0, so the
        // row shows blank text, an empty bar and a visible button.
        StorageItem item = this.item;
        int percent = 0;
        String label = null;
        int buttonVisibility = 0;
        String usageText = null;


        if ((dirtyFlags & 0x7) != 0) {
            if (item != null) {
                usageText = item.getUsageText();
            }


            // A snapshot of only 0x2 (field id 25) skips this block, so only the usage text is
            // re-read.
            if ((dirtyFlags & 0x5) != 0) {
                boolean isNotRecent = false;

                if (item != null) {
                    label = item.getLabel();
                    percent = item.getUsedPercent();
                    isNotRecent = !(item instanceof RecentItem);
                }
                if ((dirtyFlags & 0x5) != 0) {
                    if (isNotRecent) {
                        dirtyFlags |= 0x10;
                    } else {
                        dirtyFlags |= 0x8;
                    }
                }
                // the button is only shown for recent items (and when there is no item)
                if (isNotRecent) {
                    // 8 is View.GONE; the default 0 is View.VISIBLE, used for recent items and for
                    // a null item.
                    buttonVisibility = 8;
                }

            }
        }
        // Example: after invalidateAll the snapshot is 0x4, which passes both 0x5 and 0x7, so
        // every view is written; a later field-25 notification gives 0x2, which passes only 0x7
        // and rewrites just the title.
        if ((dirtyFlags & 0x5) != 0) {
            this.button.setVisibility(buttonVisibility);
            ViewBinders.bindIcon(this.imageView, item);
            ViewBinders.bindProgress(this.progressBar, percent);
            TextViewBindingAdapter.setText(this.subtitleView, label);
        }
        if ((dirtyFlags & 0x7) != 0) {
            TextViewBindingAdapter.setText(this.titleView, usageText);
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 0x4;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // Any bit left set, including one added by a notification after the last pass, counts
            // as pending.
            if (dirtyFlags == 0) {
                return false;
            }

        }
        return true;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        switch (localFieldId) {
            case 0:
                return onChangeItem((StorageItem) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeItem(StorageItem Item, int fieldId) {
        // Field id 0 is the whole-object change and sets 0x1, which both masks include. Field id
        // 25 sets 0x2, which only the title mask includes. Any other id leaves the flags alone and
        // returns false.
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x1;
            }
            return true;
        } else if (fieldId == 25) {
            synchronized (this) {
                this.dirtyFlags |= 0x2;
            }
            return true;
        }
        return false;
    }
}
