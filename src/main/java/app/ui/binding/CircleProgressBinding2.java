/*
 * Binds a circular progress layout to an operation model. The constructor maps the layout's views
 * into an array and marks everything dirty. onFieldChange turns property notifications from the
 * observed model into dirty bits, and executeBindings consumes those bits on the next pass. The
 * bind pass writes constant values rather than reading the model: it sets the progress to 0 and
 * clears the subtitle.
 */
package app.ui.binding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import at.grabner.circleprogress.CircleProgressView;

import com.dratenex.files.operations.AbstractOperation;

import in.mfile.R;


public final class CircleProgressBinding2 extends CircleProgressBinding {
    /**
     * Maps the button's view id to slot 4 of the array that mapBindings fills, so the button is
     * found by its id rather than by a binding tag.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public long dirtyFlags = -1L;

    static {
        sViewsWithIds.put(R.id.button, 4);
    }


    public CircleProgressBinding2(View root) {
        this(root, ViewDataBinding.mapBindings(root, 5, null, sViewsWithIds));
    }

    private CircleProgressBinding2(View root, Object[] objects) {
        super(null, root, (TextView) objects[1], (CircleProgressView) objects[2], (TextView) objects[3]);
        AppCompatButton button = (AppCompatButton) objects[4];
        this.titleView.setTag(null);
        ((FrameLayout) objects[0]).setTag(null);
        this.progressView.setTag(null);
        this.subtitleView.setTag(null);
        this.setRootTag(root);
        // Replaces the -1 from the field initialiser with the single full-refresh bit 8 and
        // schedules the first bind.
        this.invalidateAll();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        // Reading and zeroing the flags under the lock means a notification that arrives during
        // the pass sets fresh bits for a later pass instead of being lost.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        // Mask 11 is bits 8, 2 and 1, so a full refresh, a whole-object change (bit 1) or field id
        // 132 (bit 2) resets the progress; mask 13 swaps bit 2 for bit 4 (field id 26).
        if((dirtyFlags & 11) != 0L) {
            this.progressView.setValue(0);
        }

        if((dirtyFlags & 13) != 0L) {
            TextViewBindingAdapter.setText(this.subtitleView, null);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if(this.dirtyFlags != 0) {
                return true;
            }

            return false;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
            this.dirtyFlags = 8;
        }

        this.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        switch(localFieldId) {
            case 0: {
                return this.onChangeModel(((AbstractOperation) object), fieldId);
            }
        }

        return false;
    }

    private boolean onChangeModel(AbstractOperation operation, int fieldId) {
        if(fieldId == 0) {
            synchronized(this) {
                this.dirtyFlags |= 1;
            }

            return true;
        }

        if(fieldId == 132) {
            synchronized(this) {
                this.dirtyFlags |= 2;
            }

            return true;
        }

        if(fieldId == 26) {
            synchronized(this) {
                this.dirtyFlags |= 4;
            }

            return true;
        }

        return false;
    }

}
