/*
 * Binds one KeyShortcut to a row of three text views: title, subtitle and formatted creation time.
 * onFieldChange always returns false, so no observed field ever marks this binding stale. A bind
 * runs only when bit 4 from invalidateAll or bit 2 is set, and both are covered by mask 6.
 */
package app.ui.binding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.view.View;
import android.widget.TextView;

import app.editor.data.KeyShortcutEntity;
import app.editor.ui.KeyShortcut;
import app.files.AppUtils;
import com.dratenex.common.view.DividerRelativeLayout;

public final class DetailItemBinding extends ViewDataBinding {
    public long mDirtyFlags;
    public KeyShortcut item;
    public final TextView subtitleView;
    public final TextView titleView;
    public final TextView valueView;

    public DetailItemBinding(View view) {
        // 4 slots: the divider row at 0 and the title, subtitle and value text views at 1 to 3.
        this(view, ViewDataBinding.mapBindings(view, 4, null, null));
    }

    private DetailItemBinding(View view, Object[] objArr) {
        super(null, view, 0);
        TextView textView = (TextView) objArr[1];
        this.titleView = textView;
        TextView textView2 = (TextView) objArr[2];
        this.subtitleView = textView2;
        TextView textView3 = (TextView) objArr[3];
        this.valueView = textView3;
        // All bits stay set until invalidateAll replaces them with 4.
        this.mDirtyFlags = -1;
        DividerRelativeLayout dividerRelativeLayout = (DividerRelativeLayout) objArr[0];
        dividerRelativeLayout.setTag((Object) null);
        textView.setTag((Object) null);
        textView2.setTag((Object) null);
        textView3.setTag((Object) null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        long j2 = 0;
        synchronized (this) {
            j2 = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        KeyShortcut keyShortcut = this.item;
        // Non-zero when bit 2 or bit 4 is set. For example, after invalidateAll j2 is 4, so j is 4
        // and all three texts are written.
        long j = j2 & 6;
        String str3;
        String str4;
        String str5;
        // A null item clears all three texts to null instead of leaving the old values showing.
        if (j != 0 && keyShortcut != null) {
            KeyShortcutEntity keyShortcutEntity = keyShortcut.key;
            str3 = keyShortcutEntity.title;
            str4 = keyShortcutEntity.subtitle;
            // The creation time is shown through formatTimestamp, not as a raw number.
            str5 = AppUtils.formatTimestamp(keyShortcutEntity.createdAt);
        } else {
            str3 = null;
            str5 = null;
            str4 = null;
        }
        if (j != 0) {
            TextViewBindingAdapter.setText(this.titleView, str3);
            TextViewBindingAdapter.setText(this.subtitleView, str4);
            TextViewBindingAdapter.setText(this.valueView, str5);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object obj) {
        return false;
    }
}
