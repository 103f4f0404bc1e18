/*
 * Binds an ArchiveConfig view model to a form with two progress buttons, four text fields and two
 * input layouts. A whole-object change sets bit 0x1, field ids 101, 103, 102, 152, 154 and 153 set
 * bits 0x2 through 0x40 in that order, and invalidateAll sets 0x80. executeBindings takes a
 * snapshot of the bits, reads only the properties whose masks are hit, then pushes them into the
 * views. Text watchers are attached only on a full refresh. Click handlers are created on first
 * use, kept in fields and re-pointed at the current view model whenever bit 0x1 or 0x80 is dirty.
 */
package app.ui.binding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.view.View;
import android.widget.EditText;

import androidx.core.widget.NestedScrollView;

import com.dd.CircularProgressButton;
import com.google.android.material.textfield.TextInputLayout;
import com.dratenex.common.widget.DrawableClickTextInputEditText;

import app.actions.ActionDispatcher2;
import app.actions.KindedCallback;
import app.actions.KindedDelegate;
import app.archive.ArchiveConfig;
import app.adapter.CodeTextWatcher;

public final class LoginFormBinding extends ViewDataBinding {
    public ArchiveConfig viewModel;

    /**
     * Kept between passes so that a rebind reuses the same listener objects; both stay null until
     * a pass with a non-null view model creates them.
     */
    public androidx.appcompat.app.KindedClickListener clickHandlerOne;
    public androidx.appcompat.app.KindedClickListener clickHandlerTwo;

    public final CircularProgressButton loginButton;
    public final CircularProgressButton registerButton;
    public final DrawableClickTextInputEditText accountField;
    public final EditText passwordField;
    public final DrawableClickTextInputEditText confirmField;
    public final EditText codeField;
    public final TextInputLayout accountLayout;
    public final TextInputLayout passwordLayout;

    /**
     * Built once in the constructor with this binding as owner, and attached to their fields only
     * when bit 0x80 is dirty.
     */
    public final ActionDispatcher2 accountWatcher;
    public final KindedCallback passwordWatcher;
    public final KindedDelegate confirmWatcher;
    public final CodeTextWatcher codeWatcher;

    public long dirtyFlags;

    public LoginFormBinding(View root) {
        this(root, ViewDataBinding.mapBindings(root, 9, null, null));
    }

    private LoginFormBinding(View root, Object[] objects) {
        super(null, root, 1);
        this.loginButton = (CircularProgressButton) objects[2];
        this.registerButton = (CircularProgressButton) objects[6];
        this.accountField = (DrawableClickTextInputEditText) objects[4];
        this.passwordField = (EditText) objects[1];
        this.confirmField = (DrawableClickTextInputEditText) objects[8];
        this.codeField = (EditText) objects[5];
        this.accountLayout = (TextInputLayout) objects[3];
        this.passwordLayout = (TextInputLayout) objects[7];
        this.accountWatcher = new ActionDispatcher2(10, this);
        this.passwordWatcher = new KindedCallback(14, this);
        this.confirmWatcher = new KindedDelegate(15, this);
        this.codeWatcher = new CodeTextWatcher(15, this);
        // Replaced by invalidateAll at the end of the constructor with the full-refresh bit 0x80.
        this.dirtyFlags = -1L;
        this.loginButton.setTag(null);
        this.registerButton.setTag(null);
        this.accountField.setTag(null);
        this.passwordField.setTag(null);
        this.confirmField.setTag(null);
        this.codeField.setTag(null);
        ((NestedScrollView) objects[0]).setTag(null);
        this.accountLayout.setTag(null);
        this.passwordLayout.setTag(null);
        setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public final void executeBindings() {

        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        int loginColorMode = 0;
        String clickHandlerOwner = null;
        CharSequence archiveTitle = null;
        String archivePassword = null;
        CharSequence archiveSummary = null;
        int registerColorMode = 0;
        // Read once into a local, so every step of this pass uses the same view model.
        ArchiveConfig viewModel = this.viewModel;

        androidx.appcompat.app.KindedClickListener loginClickHandler = null;
        androidx.appcompat.app.KindedClickListener registerClickHandler = null;
        if ((dirtyFlags & 0xff) != 0) {

            // Mask 0x8b is full refresh, whole-object change, field id 101 (0x2) or field id 102
            // (0x8). Title and password are read together because the account layout step needs
            // both.
            if ((dirtyFlags & 0x8b) != 0) {

                if (viewModel != null) {
                    archiveTitle = viewModel.title;
                    archivePassword = viewModel.password;
                }
            }
            // Mask 0xd1 likewise pairs comment and summary for the password layout step, driven by
            // field ids 152 (0x10) and 153 (0x40).
            if ((dirtyFlags & 0xd1) != 0) {

                if (viewModel != null) {
                    clickHandlerOwner = viewModel.comment;
                    archiveSummary = viewModel.summary;
                }
            }
            if ((dirtyFlags & 0x81) != 0) {

                // With a null view model both handler locals stay null, so the 0x81 step below
                // passes null to setOnClickListener on both buttons.
                if (viewModel != null) {
                    // the handlers are created once and then re-pointed at the current view model
                    loginClickHandler = this.clickHandlerOne;
                    if (loginClickHandler == null) {
                        loginClickHandler = new androidx.appcompat.app.KindedClickListener(1);
                        this.clickHandlerOne = loginClickHandler;
                    }
                    // Each handler is re-pointed at the current view model on every pass that
                    // reaches here, so an existing handler follows a replaced view model.
                    loginClickHandler.g = viewModel;
                    registerClickHandler = this.clickHandlerTwo;
                    if (registerClickHandler == null) {
                        registerClickHandler = new androidx.appcompat.app.KindedClickListener(0);
                        this.clickHandlerTwo = registerClickHandler;
                    }
                    registerClickHandler.g = viewModel;

                }
            }
            // Field id 154 (0x20) drives registerColorMode and field id 103 (0x4) drives
            // loginColorMode; a null view model leaves both at 0.
            if ((dirtyFlags & 0xa1) != 0) {

                if (viewModel != null) {
                    registerColorMode = viewModel.method;
                }
            }
            if ((dirtyFlags & 0x85) != 0) {

                if (viewModel != null) {
                    loginColorMode = viewModel.level;
                }
            }
        }
        if ((dirtyFlags & 0x81) != 0) {
            this.loginButton.setOnClickListener(loginClickHandler);
            this.registerButton.setOnClickListener(registerClickHandler);
        }
        if ((dirtyFlags & 0x85) != 0) {
            com.bumptech.glide.d_2.c(this.loginButton, loginColorMode);
        }
        if ((dirtyFlags & 0xa1) != 0) {
            com.bumptech.glide.d_2.c(this.registerButton, registerColorMode);
        }
        // Example: a field-102 notification gives a snapshot of 0x8, which hits only masks 0x8b
        // and 0x89. The password is re-read and written to accountField, and the account layout
        // step runs; the other fields are left alone.
        if ((dirtyFlags & 0x89) != 0) {
            TextViewBindingAdapter.setText(this.accountField, archivePassword);
        }
        // Only invalidateAll sets bit 0x80 and onChangeViewModel never does, so the watchers are
        // reattached on each full refresh, not on property changes.
        if ((dirtyFlags & 0x80) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.accountField, this.accountWatcher);
            TextViewBindingAdapter.setTextWatcher(this.passwordField, this.passwordWatcher);
            TextViewBindingAdapter.setTextWatcher(this.confirmField, this.confirmWatcher);
            TextViewBindingAdapter.setTextWatcher(this.codeField, this.codeWatcher);
        }
        if ((dirtyFlags & 0x83) != 0) {
            TextViewBindingAdapter.setText(this.passwordField, archiveTitle);
        }
        if ((dirtyFlags & 0xc1) != 0) {
            TextViewBindingAdapter.setText(this.confirmField, clickHandlerOwner);
        }
        if ((dirtyFlags & 0x91) != 0) {
            TextViewBindingAdapter.setText(this.codeField, archiveSummary);
        }
        // Each layout call takes a pair of values, which is why each pair is read under one
        // combined mask above.
        if ((dirtyFlags & 0x8b) != 0) {
            com.bumptech.glide.c_2.f(this.accountLayout, archiveTitle, archivePassword);
        }
        if ((dirtyFlags & 0xd1) != 0) {
            com.bumptech.glide.c_2.f(this.passwordLayout, archiveSummary, clickHandlerOwner);
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 0x80;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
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
                return onChangeViewModel((ArchiveConfig) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Each recognised field id sets its own bit and returns true; an unknown id returns false and
     * leaves the flags unchanged.
     */
    private boolean onChangeViewModel(ArchiveConfig ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x1;
            }
            return true;
        } else if (fieldId == 101) {
            synchronized (this) {
                this.dirtyFlags |= 0x2;
            }
            return true;
        } else if (fieldId == 103) {
            synchronized (this) {
                this.dirtyFlags |= 0x4;
            }
            return true;
        } else if (fieldId == 102) {
            synchronized (this) {
                this.dirtyFlags |= 0x8;
            }
            return true;
        } else if (fieldId == 152) {
            synchronized (this) {
                this.dirtyFlags |= 0x10;
            }
            return true;
        } else if (fieldId == 154) {
            synchronized (this) {
                this.dirtyFlags |= 0x20;
            }
            return true;
        } else if (fieldId == 153) {
            synchronized (this) {
                this.dirtyFlags |= 0x40;
            }
            return true;
        }
        return false;
    }

}
