/*
 * Binds one file operation to a list row with a number progress bar and a status text view. Each
 * view is updated only when its own property, the whole source, or a full refresh is flagged.
 */
package app.ui.binding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.operation.BatchTask;
import app.operation.FileOperation;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.dratenex.files.operations.AbstractOperation;

public final class ProgressItemBinding2 extends ViewDataBinding {
    /**
     * Declared as FileOperation, but read as AbstractOperation in executeBindings and cast to
     * BatchTask when changes arrive on slot 0.
     */
    public FileOperation mSource;

    // views
    public final NumberProgressBar progressBar;
    public final TextView statusText;

    // variables
    public long mDirtyFlags = -1L;

    public ProgressItemBinding2(View v) {
        this(v, ViewDataBinding.mapBindings(v, 3, null, null));
    }

    private ProgressItemBinding2(View v, Object[] bindings) {
        super(null, v, 1);
        // Index 2 is the progress bar and index 1 the status text, the reverse of their field
        // order; index 0 is the root row.
        this.progressBar = (NumberProgressBar) bindings[2];
        this.statusText = (TextView) bindings[1];
        ((LinearLayout) bindings[0]).setTag(null);
        this.progressBar.setTag(null);
        this.statusText.setTag(null);
        setRootTag(v);
        invalidateAll();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(final int localFieldId, final int fieldId, final Object object) {
        switch (localFieldId) {
            case 0 :
                return onChangeSource((BatchTask) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSource(BatchTask Source, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 25) {
            // source.title
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 132) {
            // source.progress
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        AbstractOperation source = mSource;
        // These defaults apply when source is null: the bar is reset to 0 and the text view gets
        // null text.
        int sourceProgress = 0;
        String sourceTitle = null;

        if ((dirtyFlags & 0xfL) != 0) {
            if ((dirtyFlags & 0xdL) != 0 && source != null) {
                // read source.progress
                sourceProgress = source.progress;
            }
            if ((dirtyFlags & 0xbL) != 0 && source != null) {
                // read source.title
                sourceTitle = source.title;
            }
        }
        // Example: a progress notification with field id 132 sets 0x4; 0x4 & 0xd is non-zero and
        // 0x4 & 0xb is zero, so only the bar moves and the title is not reread.
        if ((dirtyFlags & 0xdL) != 0) {
            this.progressBar.setProgress(sourceProgress);
        }
        if ((dirtyFlags & 0xbL) != 0) {
            TextViewBindingAdapter.setText(this.statusText, sourceTitle);
        }
    }
}
