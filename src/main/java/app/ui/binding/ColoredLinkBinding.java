/*
 * Binds an archive reference to a single text view: the name is drawn coloured and followed by the
 * path, and a tap goes to a click listener that carries the same reference. executeBindings acts
 * only when bit 1 or bit 2 of mDirtyFlags is set. invalidateAll sets bit 2, and no field is
 * observed.
 */
package app.ui.binding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import app.archive.ArchiveRef;

public final class ColoredLinkBinding extends ViewDataBinding {
    public ArchiveRef mInfo;
    public androidx.appcompat.app.KindedClickListener mDialogHolder;
    public long mDirtyFlags;
    public final TextView mLinkView;

    public ColoredLinkBinding(DataBindingComponent cmp, View view, TextView linkView) {
        super(cmp, view, 0);
        this.mLinkView = linkView;
    }

    public ColoredLinkBinding(View root) {
        // One slot: the root itself is the TextView, so bindings[0] is both the root and the link
        // view.
        this(root, ViewDataBinding.mapBindings(root, 1, null, null));
    }

    private ColoredLinkBinding(View root, Object[] bindings) {
        this(null, root, (TextView) bindings[0]);
        this.mDirtyFlags = -1L;
        this.mLinkView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        long j;
        synchronized (this) {
            j = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        ArchiveRef archiveRef = this.mInfo;
        // Mask 3 covers bit 1 and the invalidation bit 2.
        long dirty = j & 3;
        SpannableStringBuilder spannableStringBuilder;
        androidx.appcompat.app.KindedClickListener clickHandler;
        if (dirty != 0 && archiveRef != null) {
            String str = archiveRef.name;
            spannableStringBuilder = new SpannableStringBuilder(str);
            // Archive name is shown in red, followed by its path
            spannableStringBuilder.setSpan(new ForegroundColorSpan(-65536), 0, str.length(), 33);
            // Example: name "a.zip" and path "/sd" give "a.zip /sd", with the colour span covering
            // characters 0 to 5. An empty or null path leaves just the name.
            String str2 = archiveRef.path;
            if (!TextUtils.isEmpty(str2)) {
                spannableStringBuilder.append(' ');
                spannableStringBuilder.append(str2);
            }
            clickHandler = this.mDialogHolder;
            // The listener is created once and then reused; each rebind only points its g field at
            // the current reference.
            if (clickHandler == null) {
                clickHandler = new androidx.appcompat.app.KindedClickListener(9);
                this.mDialogHolder = clickHandler;
            }
            clickHandler.g = archiveRef;
        } else {
            spannableStringBuilder = null;
            clickHandler = null;
        }
        // With a null reference, both the listener and the text are set to null, so the view shows
        // nothing and ignores taps.
        if (dirty != 0) {
            this.mLinkView.setOnClickListener(clickHandler);
            TextViewBindingAdapter.setText(this.mLinkView, spannableStringBuilder);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags == 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int i, int i2, Object obj) {
        // No observable fields are registered, so field changes never trigger a rebind here.
        return false;
    }
}
