/*
 * Shows a FileOperation's title, message and progress in a list row. onChangeItem turns a
 * whole-object change and field ids 25, 26 and 132 into bits 0x1, 0x2, 0x4 and 0x8, and
 * invalidateAll sets 0x10. executeBindings takes and clears these bits under the lock, reads only
 * the item fields whose masks are hit, and writes the matching views.
 */
package app.ui.binding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;

import app.operation.FileOperation;

public final class ProgressItemBinding3 extends ViewDataBinding {
    public FileOperation item;
    public final NumberProgressBar progressBar;
    public final TextView titleView;
    public final TextView subtitleView;
    public long dirtyFlags;

    public ProgressItemBinding3(View root) {
        this(root, ViewDataBinding.mapBindings(root, 4, null, null));
    }

    private ProgressItemBinding3(View root, Object[] obj) {
        super(null, root, 1);

            this.progressBar=((NumberProgressBar)obj[3]);
            this.titleView=((TextView)obj[1]);
            this.subtitleView=((TextView)obj[2]);
            // Replaced by invalidateAll at the end of the constructor with the full-refresh bit
            // 0x10.
            this.dirtyFlags = -1L;
            ((LinearLayout)obj[0]).setTag(null);
            this.progressBar.setTag(null);
            this.titleView.setTag(null);
            this.subtitleView.setTag(null);
            this.setRootTag(root);
            this.invalidateAll();
        }

    @Override
    public final void executeBindings() {
        // A null item leaves the title and message null and the progress 0, so the row shows empty
        // text and an empty bar.
        String title = null;
        int progress = 0;
        String message = null;
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        FileOperation item = this.item;

        if ((dirtyFlags & 0x1f) != 0) {

            // Mask 0x19 is full refresh, whole-object change or field id 132 (0x8); only this
            // group reads progress.
            if ((dirtyFlags & 0x19) != 0) {

                if (item != null) {
                    progress = item.progress;
                }
            }
            // Mask 0x15 uses field id 26 (0x4) for the message, and mask 0x13 below uses field id
            // 25 (0x2) for the title.
            if ((dirtyFlags & 0x15) != 0) {

                if (item != null) {
                    message = item.message;
                }
            }
            if ((dirtyFlags & 0x13) != 0) {

                if (item != null) {
                    title = item.title;
                }
            }
        }
        // Example: a field-25 notification leaves a snapshot of 0x2, which hits only 0x13, so just
        // titleView is rewritten while the bar and the subtitle keep their values.
        if ((dirtyFlags & 0x19) != 0) {
            this.progressBar.setProgress(progress);
        }
        if ((dirtyFlags & 0x13) != 0) {
            TextViewBindingAdapter.setText(this.titleView, title);
        }
        if ((dirtyFlags & 0x15) != 0) {
            TextViewBindingAdapter.setText(this.subtitleView, message);
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 0x10;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // Any bit left set, including one added during the last pass, counts as pending.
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
                    return onChangeItem((FileOperation) object, fieldId);
                default:
                    return false;
            }
        }

        private boolean onChangeItem(FileOperation Item, int fieldId) {
            // Field id 0 is the whole-object change and sets 0x1, which all three view masks
            // include. Any id other than the four tested returns false.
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
            } else if (fieldId == 26) {
                synchronized (this) {
                    this.dirtyFlags |= 0x4;
                }
                return true;
            } else if (fieldId == 132) {
                synchronized (this) {
                    this.dirtyFlags |= 0x8;
                }
                return true;
            }
            return false;
        }
}
