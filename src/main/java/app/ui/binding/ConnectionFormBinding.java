/*
 * Two-way binds an FtpProfile to a connection form: seven profile strings and the passive flag are
 * pushed into one view each, and edits flow back through listeners created once in the
 * constructor. Each profile property has its own dirty bit, set in onChangeModel from the field id
 * the profile reports, and executeBindings compares the bits against per-property masks so only
 * the changed view is rewritten. Bit 0x1 (whole profile) and 0x200 (full rebind) are part of every
 * mask, and 0x200 alone also attaches the listeners.
 */
package app.ui.binding;

import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.google.android.material.textfield.TextInputLayout;
import com.dratenex.common.widget.DrawableClickTextInputEditText;

import in.mfile.R;

import app.actions.ActionDispatcher;
import app.actions.ActionDispatcher2;
import app.actions.KindedCallback;
import app.connection.FtpProfile;

public final class ConnectionFormBinding extends AbstractSearchBinding {
    /**
     * Views that have an id but no binding expression; mapBindings places them at indices 9 to 15
     * of the 16-slot array.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tl_host, 9);
        sViewsWithIds.put(R.id.tl_port, 10);
        sViewsWithIds.put(R.id.tl_username, 11);
        sViewsWithIds.put(R.id.tl_password, 12);
        sViewsWithIds.put(R.id.tl_abs_path, 13);
        sViewsWithIds.put(R.id.tl_display_name, 14);
        sViewsWithIds.put(R.id.ll_charset, 15);
    }

    /**
     * One listener per editable view, attached when bit 0x200 is set; mTextListener writes
     * nameInput back to path and mSecondTextListener writes endInput back to username.
     */
    public final ViewActionListener mFocusListener;
    public final TextChangeListener mTextListener;
    public final ActionDispatcher mClickListener;
    public final ActionDispatcher2 mLongClickListener;
    public final KindedCallback mTouchListener;
    public final ViewActionListener mSecondFocusListener;
    public final TextChangeListener mSecondTextListener;
    /**
     * Starts at -1 and is narrowed to 0x200 by invalidateAll in the constructor.
     */
    public long mDirtyFlags = -1L;

    public ConnectionFormBinding(View root) {
        this(root, mapBindings(root, 16, null, sViewsWithIds));
    }

    // the views are mapped once and then handed to the base binding
    private ConnectionFormBinding(View root, Object[] bindings) {
        // The base binding receives the checkbox, six edit fields, the layout at index 9 and the
        // charset text view; the ScrollView at index 0 is only tag-cleared.
        super(null, root,
                (AppCompatCheckBox) bindings[7],
                (DrawableClickTextInputEditText) bindings[5],
                (DrawableClickTextInputEditText) bindings[6],
                (DrawableClickTextInputEditText) bindings[1],
                (DrawableClickTextInputEditText) bindings[4],
                (DrawableClickTextInputEditText) bindings[2],
                (DrawableClickTextInputEditText) bindings[3],
                (TextInputLayout) bindings[9],
                (TextView) bindings[8]);
        this.mFocusListener = new ViewActionListener(this, 0);
        this.mTextListener = new TextChangeListener(this, 0);
        this.mClickListener = new ActionDispatcher(8, this);
        this.mLongClickListener = new ActionDispatcher2(6, this);
        this.mTouchListener = new KindedCallback(8, this);
        this.mSecondFocusListener = new ViewActionListener(this, 1);
        this.mSecondTextListener = new TextChangeListener(this, 1);
        this.checkBox.setTag(null);
        this.nameInput.setTag(null);
        this.pathInput.setTag(null);
        this.sizeInput.setTag(null);
        this.extensionInput.setTag(null);
        this.startInput.setTag(null);
        this.endInput.setTag(null);
        ((ScrollView) bindings[0]).setTag(null);
        this.textView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        // Taking and clearing under the lock lets edits made during binding schedule another pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean modelPassive = false;
        String modelCharset = null;
        FtpProfile model = mModel;
        String modelUsername = null;
        String modelPassword = null;
        String modelPath = null;
        String modelRemoteDir = null;
        String modelPort = null;
        String modelHost = null;

        // Each mask is 0x200 | 0x1 | the property's own bit: host 0x2, port 0x4, username 0x8,
        // password 0x10, path 0x20, remoteDir 0x40, passive 0x80, charset 0x100. Example: the
        // profile reports field 182, bit 0x8 is set, 0x8 & 0x209 is non-zero and every other mask
        // misses, so only the username is read.
        if ((dirtyFlags & 0x3ffL) != 0) {
            if (((dirtyFlags & 0x301L) != 0)) {
                if (model != null) {
                    // read model.charset
                    modelCharset = model.charset;
                }
            }
            if (((dirtyFlags & 0x209L) != 0)) {
                if (model != null) {
                    // read model.username
                    modelUsername = model.username;
                }
            }
            if (((dirtyFlags & 0x211L) != 0)) {
                if (model != null) {
                    // read model.password
                    modelPassword = model.password;
                }
            }
            if (((dirtyFlags & 0x221L) != 0)) {
                if (model != null) {
                    // read model.path
                    modelPath = model.path;
                }
            }
            if (((dirtyFlags & 0x281L) != 0)) {
                if (model != null) {
                    // read model.passive
                    modelPassive = model.passive;
                }
            }
            if (((dirtyFlags & 0x241L) != 0)) {
                if (model != null) {
                    // read model.remoteDir
                    modelRemoteDir = model.remoteDir;
                }
            }
            if (((dirtyFlags & 0x205L) != 0)) {
                if (model != null) {
                    // read model.port
                    modelPort = model.port;
                }
            }
            if (((dirtyFlags & 0x203L) != 0)) {
                if (model != null) {
                    // read model.host
                    modelHost = model.host;
                }
            }
        }
        // With a null model passive stays false and each text below is set to null, which clears
        // the form.
        if ((dirtyFlags & 0x281L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.checkBox, modelPassive);
        }
        // 0x200 is only set by a full rebind, so the listeners are attached once
        if ((dirtyFlags & 0x200L) != 0) {
            CompoundButtonBindingAdapter.setListeners(this.checkBox, this.mFocusListener);
            TextViewBindingAdapter.setTextWatcher(this.nameInput, this.mTextListener);
            TextViewBindingAdapter.setTextWatcher(this.pathInput, this.mClickListener);
            TextViewBindingAdapter.setTextWatcher(this.sizeInput, this.mLongClickListener);
            TextViewBindingAdapter.setTextWatcher(this.extensionInput, this.mTouchListener);
            TextViewBindingAdapter.setTextWatcher(this.startInput, this.mSecondFocusListener);
            TextViewBindingAdapter.setTextWatcher(this.endInput, this.mSecondTextListener);
        }
        // Views and properties are paired as follows: endInput shows username, textView charset,
        // nameInput path, pathInput remoteDir, sizeInput host, startInput port and extensionInput
        // password.
        if ((dirtyFlags & 0x209L) != 0) {
            TextViewBindingAdapter.setText(this.endInput, modelUsername);
        }
        if ((dirtyFlags & 0x301L) != 0) {
            TextViewBindingAdapter.setText(this.textView, modelCharset);
        }
        if ((dirtyFlags & 0x221L) != 0) {
            TextViewBindingAdapter.setText(this.nameInput, modelPath);
        }
        if ((dirtyFlags & 0x241L) != 0) {
            TextViewBindingAdapter.setText(this.pathInput, modelRemoteDir);
        }
        if ((dirtyFlags & 0x203L) != 0) {
            TextViewBindingAdapter.setText(this.sizeInput, modelHost);
        }
        if ((dirtyFlags & 0x205L) != 0) {
            TextViewBindingAdapter.setText(this.startInput, modelPort);
        }
        if ((dirtyFlags & 0x211L) != 0) {
            TextViewBindingAdapter.setText(this.extensionInput, modelPassword);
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
            mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        switch (localFieldId) {
            case 0 :
                return onChangeModel((FtpProfile) object, fieldId);
        }
        return false;
    }

    /**
     * Maps each field id the profile reports to one dirty bit: 0 to 0x1 (whole profile), 75 to
     * 0x2, 129 to 0x4, 182 to 0x8, 127 to 0x10, 1 to 0x20, 40 to 0x40, 125 to 0x80 and 14 to
     * 0x100. Unknown ids return false and cause no rebind.
     */
    private boolean onChangeModel(FtpProfile model, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 75) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 129) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 182) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 127) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 1) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 40) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 125) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 14) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
}
