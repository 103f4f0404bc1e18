/*
 * Binds the settings object held in mSettings to a connection form: name and path inputs, a
 * switch, a path label and the OK and cancel buttons. The constructor hands the mapped views to
 * AppBarBinding, creates three listeners once and calls invalidateAll. onChangeSettings turns each
 * property id into its own dirty bit. executeBindings then rewrites only the views whose bit is
 * set, and the full-rebind bit 0x40 also attaches the listeners.
 */
package app.ui.binding;

import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.dratenex.common.view.ClickCopyTextView;
import com.dratenex.common.widget.DrawableClickTextInputEditText;

import app.actions.ActionDispatcher;
import app.actions.KindedDelegate;
import app.adapter.CodeTextWatcher;
import settings.AppSettings;

import in.mfile.R;

public final class ConnectionSettingsBinding extends AppBarBinding
{
    /**
     * Maps layout ids of views that carry no binding expression to their slots 7–11 in the array
     * built by mapBindings. It is filled in the static block.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    /**
     * Created lazily on the first bind that has settings, then reused. Its g field is pointed at
     * the current settings on each relevant rebind.
     */
    public androidx.appcompat.app.KindedClickListener mAndroidViewViewOnClickListener;
    /**
     * These three listeners are built once here and attached to the path input, name input and
     * switch only on a full rebind.
     */
    public final KindedDelegate mOldListener;
    public final CodeTextWatcher mOldListener1;

    public final ActionDispatcher mOldListener2;

    /**
     * Bit 0x1 marks any settings change, 0x2 id 187 (path), 0x4 id 129 (name), 0x8 id 178
     * (switch), 0x10 id 177 (display path), 0x20 id 9 (OK text) and 0x40 a full rebind.
     */
    public long dirtyFlags;

    public ConnectionSettingsBinding(View view) {

        // The twelve slots hold the root at 0, the bound views 1–6 and the unbound views 7–11 from
        // sViewsWithIds.
        this(view, mapBindings(view, 12, null, sViewsWithIds));
    }

    // The bound views are looked up before the superclass is set up.
    private ConnectionSettingsBinding(View view, Object[] os) {
        super(null, view, (AppBarLayout) os[7], (Button) os[2], (Button) os[6], (DrawableClickTextInputEditText) os[1], (DrawableClickTextInputEditText) os[3], (SwitchCompat) os[4], (Toolbar) os[8], (ClickCopyTextView) os[5]);
        LinearLayout pathLayout = (LinearLayout) os[10];
        RelativeLayout container = (RelativeLayout) os[9];
        TextInputLayout portLayout = (TextInputLayout) os[11];
        mOldListener = new KindedDelegate(5, this);
        mOldListener1 = new CodeTextWatcher(6, this);
        mOldListener2 = new ActionDispatcher(6, this);
        dirtyFlags = -1L;
        mCancelButton.setTag(null);
        mOkButton.setTag(null);
        mPathInput.setTag(null);
        mNameInput.setTag(null);
        ((CoordinatorLayout) os[0]).setTag(null);
        mSwitch.setTag(null);
        mPathView.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        long flags;
        String name = null;
        CharSequence path = null;
        String displayPath = null;
        String okText = null;
        androidx.appcompat.app.KindedClickListener clickListener = null;
        boolean checked = false;

        synchronized (this) {
            flags = dirtyFlags;
            dirtyFlags = 0L;
        }
        AppSettings appsettings = mSettings;
        // 0x7f is the union of all seven bits, so any pending bit enters this block.
        if ((flags & 0x7fL) != 0L) {
            androidx.appcompat.app.KindedClickListener listener;
            // With flags 0x4 (name changed), 0x4&0x45 is nonzero and the name is read, but
            // 0x4&0x43 is 0, so the path is not read again. Later only mNameInput is written.
            if ((flags & 0x45L) != 0L && appsettings != null) {
                name = appsettings.name;
            }
            if ((flags & 0x43L) != 0L && appsettings != null) {
                path = appsettings.path;
            }
            if ((flags & 0x51L) != 0L && appsettings != null) {
                displayPath = appsettings.displayPath;
            }
            if ((flags & 0x49L) != 0L && appsettings != null) {
                checked = appsettings.switchChecked;
            }
            if ((flags & 0x41L) != 0L && appsettings != null) {
                if (mAndroidViewViewOnClickListener == null) {
                    listener = new androidx.appcompat.app.KindedClickListener(4);
                    mAndroidViewViewOnClickListener = listener;
                } else {
                    listener = mAndroidViewViewOnClickListener;
                }

                // Pointing the reused listener at the current settings object lets the same
                // instance serve after the settings are replaced.
                listener.g = appsettings;
                clickListener = listener;
            }

            if ((flags & 0x61L) != 0L && appsettings != null) {
                okText = appsettings.okText;
            }
        }
        // When the settings are null, clickListener stays null and the cancel button's listener is
        // removed.
        if ((flags & 0x41L) != 0L) {
            mCancelButton.setOnClickListener(clickListener);
        }

        if ((flags & 0x61L) != 0L) {
            TextViewBindingAdapter.setText(mOkButton, okText);
        }

        if ((flags & 0x43L) != 0L) {
            TextViewBindingAdapter.setText(mPathInput, path);
        }

        // Bit 0x40 comes from invalidateAll, so the watchers and switch listeners are attached on
        // full rebinds, not on each property change.
        if ((flags & 0x40L) != 0L) {
            TextViewBindingAdapter.setTextWatcher(mPathInput, mOldListener);
            TextViewBindingAdapter.setTextWatcher(mNameInput, mOldListener1);
            CompoundButtonBindingAdapter.setListeners(mSwitch, mOldListener2);
        }

        if ((flags & 0x45L) != 0L) {
            TextViewBindingAdapter.setText(mNameInput, name);
        }

        if ((flags & 0x49L) != 0L) {
            CompoundButtonBindingAdapter.setChecked(mSwitch, checked);
        }

        if ((flags & 0x51L) != 0L) {
            TextViewBindingAdapter.setText(mPathView, displayPath);
        }

    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0L)
                return true;

        }
        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, replacing any pending property bits with the full-rebind
            // bit, which every mask includes.
            dirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        if (localFieldId == 0) {
            return onChangeSettings((AppSettings) object, fieldId);
        }
        return false;
    }

    private boolean onChangeSettings(AppSettings settings, int fieldId) {
        // Ids not listed return false, so changes to those settings properties are ignored by this
        // form.
        switch (fieldId) {
            default:
                return false;
            case 0:
                synchronized (this) {
                    dirtyFlags |= 1L;
                    return true;
                }
            case 187:
                synchronized (this) {
                    dirtyFlags |= 2L;
                    return true;
                }

            case 129:
                synchronized (this) {
                    dirtyFlags |= 4L;
                    return true;
                }

            case 178:
                synchronized (this) {
                    dirtyFlags |= 8L;
                    return true;
                }

            case 177:
                synchronized (this) {
                    dirtyFlags |= 0x10L;
                    return true;
                }

            case 9:
                synchronized (this) {
                    dirtyFlags |= 0x20L;
                    return true;
                }
        }
    }

    static {
        // Slots 7–11 match the unbound view indices in the constructor and the count of 12 passed
        // to mapBindings.
        sViewsWithIds.put(R.id.app_bar, 7);
        sViewsWithIds.put(R.id.toolbar, 8);
        sViewsWithIds.put(R.id.rl_container, 9);
        sViewsWithIds.put(R.id.ll_path, 10);
        sViewsWithIds.put(R.id.til_port, 11);
    }
}
