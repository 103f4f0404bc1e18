/*
 * Data binding that shows an AbstractOperation's progress in a NumberProgressBar and its title in
 * percentView. The task is observed as local field 0. onFieldChange sets bit 0x1 for a change of
 * all its properties, 0x2 for property 25 and 0x4 for property 132, and invalidateAll sets 0x8.
 * executeBindings reads and clears the bits and refreshes only the view whose mask matches.
 */
package app.ui.binding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.dratenex.files.operations.AbstractOperation;

public final class ProgressBinding extends ViewDataBinding {

    public AbstractOperation task;
    public final NumberProgressBar progressBar;
    public final TextView percentView;
    public long dirtyFlags;

    public ProgressBinding(final View view) {
        // Three slots: 0 the root layout, 1 the text view, 2 the progress bar.
        this(view, ViewDataBinding.mapBindings(view, 3, null, null));
    }

    private ProgressBinding(final View view, final Object[] mapBindings) {
        super(null, view, 1);
        final NumberProgressBar numberProgressBar = (NumberProgressBar) mapBindings[2];
        final TextView textView = (TextView) mapBindings[1];
        this.progressBar = numberProgressBar;
        this.percentView = textView;
        this.dirtyFlags = -1;
        ((LinearLayout) mapBindings[0]).setTag(null);
        this.progressBar.setTag(null);
        this.percentView.setTag(null);
        this.setRootTag(view);
        this.invalidateAll();
    }

    @Override
    public final void executeBindings() {
        final long i;
        synchronized (this) {
            i = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        final AbstractOperation task = this.task;
        int n2 = 0;
        String title = null;
        if ((i & 0xFL) != 0L) {
            // Mask 0xD combines 0x8, 0x4 and 0x1, so property 132 refreshes only the bar; 0xB
            // combines 0x8, 0x2 and 0x1, so property 25 refreshes only the text. Example: flags
            // 0x4 give 0x4 & 0xD = 4 and 0x4 & 0xB = 0.
            if ((i & 0xDL) != 0x0L && task != null) {
                n2 = task.progress;
            }
            if ((i & 0xBL) != 0x0L && task != null) {
                title = task.title;
            }
        }
        if ((i & 0xDL) != 0x0L) {
            // With no task, the bar is set to 0 and the text is cleared.
            this.progressBar.setProgress(n2);
        }
        if ((i & 0xBL) != 0x0L) {
            TextViewBindingAdapter.setText(this.percentView, title);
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
            this.dirtyFlags = 8L;
        }
        this.requestRebind();
    }

    @Override
    public final boolean onFieldChange(final int n, final int n2, final Object o) {
        if (n == 0) {
            final AbstractOperation abstractOperation = (AbstractOperation) o;
            if (n2 == 0) {
                synchronized (this) {
                    this.dirtyFlags |= 0x1L;
                    return true;
                }
            }
            if (n2 == 25) {
                synchronized (this) {
                    this.dirtyFlags |= 0x2L;
                    return true;
                }
            }
            if (n2 == 132) {
                synchronized (this) {
                    this.dirtyFlags |= 0x4L;
                    return true;
                }
            }
        }
        return false;
    }
}
