/*
 * Binds one checkable row to a FilePath view model, showing its name as the title and its
 * getPath() result as the subtitle. The constructor tags the views and requests a full rebind, and
 * executeBindings copies both strings whenever bit 0x1 or 0x2 is dirty. No observable fields are
 * watched, so onFieldChange always returns false.
 */
package app.ui.binding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.view.View;
import android.widget.TextView;

import com.dratenex.common.view.CheckableRelativeLayout;

import app.vfs.FilePath;

public final class CheckableItemBinding2 extends ViewDataBinding {
    public long dirtyFlags;
    public FilePath viewModel;
    public final TextView titleText;
    public final TextView subtitleText;

    public CheckableItemBinding2(View root) {
        this(root, ViewDataBinding.mapBindings(root, 3, null, null));
    }

    private CheckableItemBinding2(View root, Object[] bindings) {
        // The 0 means no local observable fields, which is why onFieldChange never marks anything
        // dirty.
        super(null, root, 0);
        this.titleText = (TextView) bindings[1];
        this.subtitleText = (TextView) bindings[2];
        this.dirtyFlags = -1L;
        ((CheckableRelativeLayout) bindings[0]).setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        long dirty;
        synchronized (this) {
            dirty = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        FilePath filePath = this.viewModel;
        String title = null;
        String subtitle = null;
        // With a null viewModel both strings stay null, so a dirty pass clears the two text views
        // instead of keeping their old values.
        if ((3 & dirty) != 0 && filePath != null) {
            title = filePath.name;
            subtitle = filePath.getPath();
        }
        if ((3 & dirty) != 0) {
            TextViewBindingAdapter.setText(this.titleText, title);
            TextViewBindingAdapter.setText(this.subtitleText, subtitle);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int fieldId, int changeId, Object object) {
        return false;
    }
}
