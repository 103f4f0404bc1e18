/*
 * Binds a ProgressState to a download row: a circular progress view tracks the state's percent and
 * a text view shows a fixed string resource whenever a state is bound. A change with field id 132
 * sets bit 0x2 and only moves the progress value, while a whole-state change (0x1) or a full
 * rebind (0x4) also rewrites the text.
 */
package app.ui.binding;

import android.widget.FrameLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import at.grabner.circleprogress.CircleProgressView;

import in.mfile.R;

import app.files.AppUtils;
import app.files.task.ProgressState;

public final class DownloadProgressBinding extends BaseItemBinding {
    /**
     * The button has an id but no binding expression, so it is found at index 3 and its tag is not
     * cleared.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public long mDirtyFlags;

    static {
        sViewsWithIds.put(R.id.button, 3);
    }

    public DownloadProgressBinding(DataBindingComponent bindingComponent, View root, AppCompatButton button,
            TextView sizeText, CircleProgressView progressView) {
        super(bindingComponent, root, button, sizeText, progressView);
    }

    public DownloadProgressBinding(View root) {
        this(root, ViewDataBinding.mapBindings(root, 4, null, sViewsWithIds));
    }

    private DownloadProgressBinding(View root, Object[] bindings) {
        this(null, root, (AppCompatButton) bindings[3], (TextView) bindings[1], (CircleProgressView) bindings[2]);
        // The field has no initializer, so it is set here after the chained constructor;
        // invalidateAll then narrows it to 0x4.
        this.mDirtyFlags = -1L;
        this.sizeText.setTag(null);
        ((FrameLayout) bindings[0]).setTag(null);
        this.progressView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        ProgressState item = boundItem;
        int taskProgressPercent = 0;
        String sizeGetFile = null;

        if ((dirtyFlags & 0x7L) != 0) {
            // The text does not depend on the state's contents; it is only blank when no state is
            // bound, since sizeGetFile then stays null.
            if (((dirtyFlags & 0x5L) != 0)) {
                if (item != null) {
                    // read AppUtils.getString(R.string.get_file)
                    sizeGetFile = AppUtils.getString(R.string.get_file);
                }
            }
            // A null state leaves the percent at 0, so the circle is reset rather than kept.
            if (item != null) {
                // read item.percent
                taskProgressPercent = item.percent;
            }
        }
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.sizeText, sizeGetFile);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            this.progressView.setValue(taskProgressPercent);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags == 0L) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        switch (localFieldId) {
            case 0 :
                return onChangeItem((ProgressState) object, fieldId);
        }
        return false;
    }

    private boolean onChangeItem(ProgressState item, int fieldId) {
        // Field id 0 (whole state) sets 0x1 and id 132 sets 0x2. Example: dirtyFlags 0x2 gives 0x2
        // & 0x5 = 0, so only setValue runs.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 132) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
}
