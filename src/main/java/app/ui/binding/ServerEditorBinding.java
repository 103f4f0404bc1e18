/*
 * Binds an SftpProfile to a server edit form: text fields, a check box and a switch are filled
 * from the profile, and listener objects carry edits back into it. onFieldChange maps each profile
 * property id to one of eleven dirty bits. executeBindings reads and clears dirtyFlags under the
 * lock, then reads only the profile fields whose own bit, bit 1 (profile replaced) or bit 2048
 * (full rebind) is set. The usePrivateKey flag also chooses which input groups are visible.
 */
package app.ui.binding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SwitchCompat;

import app.connection.SftpProfile;

import com.google.android.material.textfield.TextInputLayout;
import com.dratenex.common.widget.DrawableClickTextInputEditText;

public final class ServerEditorBinding extends SettingsFormBinding {
    /**
     * Gives slots 14 to 19 to views located by id rather than by binding tag, so mapBindings can
     * place them.
     */
    public static final SparseIntArray viewIdToIndex;
    /**
     * These field initializers run after the superclass constructor returns and before the
     * constructor body. The listeners therefore exist before invalidateAll schedules the first
     * bind.
     */
    public final FormValueRunnable hostSync = new FormValueRunnable(this, 0);
    public final FieldTextSync portSync = new FieldTextSync(this, 0);
    public final TextChangeListener2 usernameSync = new TextChangeListener2(this, 0);
    public final TextSyncListener keySync = new TextSyncListener(this, 0);
    public final SettingsChangeListener keyChooserSync = new SettingsChangeListener(this, 1);
    public final FormValueRunnable displayNameSync = new FormValueRunnable(this, 1);
    public final FieldTextSync absPathSync = new FieldTextSync(this, 1);
    public final TextChangeListener2 extraSync = new TextChangeListener2(this, 1);
    public final TextSyncListener commitSync = new TextSyncListener(this, 1);
    public final SettingsChangeListener closeClick = new SettingsChangeListener(this, 0);
    /**
     * Starts at -1; the constructor's invalidateAll then narrows it to 2048.
     */
    public long dirtyFlags = -1;

    public ServerEditorBinding(View root) {
        // mapBindings fills twenty slots and uses viewIdToIndex for the views located by id.
        this(root, ViewDataBinding.mapBindings(root, 20, null, viewIdToIndex));
    }

    private ServerEditorBinding(View root, Object[] views) {
        super(null, root, (Button) views[17], (AppCompatCheckBox) views[4], (DrawableClickTextInputEditText) views[12], (DrawableClickTextInputEditText) views[13], (DrawableClickTextInputEditText) views[1], (DrawableClickTextInputEditText) views[9], (DrawableClickTextInputEditText) views[7],
                (DrawableClickTextInputEditText) views[2], (EditText) views[11], (DrawableClickTextInputEditText) views[3], (LinearLayout) views[10], (TextInputLayout) views[18], (TextInputLayout) views[14], (TextInputLayout) views[8], (TextInputLayout) views[6],
                (TextInputLayout) views[16], (SwitchCompat) views[5]);
        Button keyChooserButton = (Button) views[17];
        AppCompatCheckBox checkBox = (AppCompatCheckBox) views[4];
        DrawableClickTextInputEditText nameInput = (DrawableClickTextInputEditText) views[12];
        DrawableClickTextInputEditText hostInput = (DrawableClickTextInputEditText) views[13];
        DrawableClickTextInputEditText portInput = (DrawableClickTextInputEditText) views[1];
        DrawableClickTextInputEditText userInput = (DrawableClickTextInputEditText) views[9];
        DrawableClickTextInputEditText passwordInput = (DrawableClickTextInputEditText) views[7];
        DrawableClickTextInputEditText keyInput = (DrawableClickTextInputEditText) views[2];
        EditText noteInput = (EditText) views[11];
        DrawableClickTextInputEditText pathInput = (DrawableClickTextInputEditText) views[3];
        LinearLayout container = (LinearLayout) views[10];
        TextInputLayout absPathLayout = (TextInputLayout) views[18];
        TextInputLayout displayNameLayout = (TextInputLayout) views[19];
        TextInputLayout hostLayout = (TextInputLayout) views[14];
        TextInputLayout portLayout = (TextInputLayout) views[8];
        TextInputLayout userLayout = (TextInputLayout) views[6];
        TextInputLayout portNumberLayout = (TextInputLayout) views[15];
        // Clears the binding tags on views that mapBindings has already located.
        this.checkBox.setTag(null);
        this.nameInput.setTag(null);
        this.hostInput.setTag(null);
        this.portInput.setTag(null);
        this.userInput.setTag(null);
        this.passwordInput.setTag(null);
        this.keyInput.setTag(null);
        this.noteInput.setTag(null);
        this.pathInput.setTag(null);
        this.container.setTag(null);
        ((ScrollView) views[0]).setTag(null);
        this.portLayout.setTag(null);
        this.userLayout.setTag(null);
        this.enableSwitch.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags == 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // 2048 is part of every view mask, so the next pass rewrites every view and attaches
            // all listeners.
            this.dirtyFlags = 2048;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int i, int i2, Object obj) {
        if (i != 0) {
            return false;
        }
        SftpProfile profile = (SftpProfile) obj;
        // Field 0 is the profile. Property ids map to bits as follows: 0 to 1, 75 (host) to 2, 129
        // (port) to 4, 182 (username) to 8, 21 (compression) to 16, 47 (usePrivateKey) to 32, 127
        // (password) to 64, 126 (passphrase) to 128, 131 (privateKey) to 256, 1 (path) to 512, and
        // 40 (remoteDir) to 1024. Unknown ids return false and request nothing.
        switch (i2) {
            case 0:
                synchronized (this) {
                    this.dirtyFlags |= 1;
                }
                return true;
            case 1:
                synchronized (this) {
                    this.dirtyFlags |= 512;
                }
                return true;
            case 21:
                synchronized (this) {
                    this.dirtyFlags |= 16;
                }
                return true;
            case 40:
                synchronized (this) {
                    this.dirtyFlags |= 1024;
                }
                return true;
            case 47:
                synchronized (this) {
                    this.dirtyFlags |= 32;
                }
                return true;
            case 75:
                synchronized (this) {
                    this.dirtyFlags |= 2;
                }
                return true;
            case 126:
                synchronized (this) {
                    this.dirtyFlags |= 128;
                }
                return true;
            case 127:
                synchronized (this) {
                    this.dirtyFlags |= 64;
                }
                return true;
            case 129:
                synchronized (this) {
                    this.dirtyFlags |= 4;
                }
                return true;
            case 131:
                synchronized (this) {
                    this.dirtyFlags |= 256;
                }
                return true;
            case 182:
                synchronized (this) {
                    this.dirtyFlags |= 8;
                }
                return true;
            default:
                return false;
        }
    }

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIdToIndex = sparseIntArray;
        sparseIntArray.put(in.mfile.R.id.tl_host, 14);
        sparseIntArray.put(in.mfile.R.id.tl_port, 15);
        sparseIntArray.put(in.mfile.R.id.tl_username, 16);
        sparseIntArray.put(in.mfile.R.id.btn_chooser_key, 17);
        sparseIntArray.put(in.mfile.R.id.tl_abs_path, 18);
        sparseIntArray.put(in.mfile.R.id.tl_display_name, 19);
    }

    @Override
    public final void executeBindings() {
        long j;
        synchronized (this) {
            j = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        SftpProfile profile = this.viewModel;
        String host = null;
        String path;
        String remoteDir;
        boolean compression;
        String passphrase;
        String port;
        boolean usePrivateKey;
        int keyVisibility;
        String password;
        int passwordVisibility;
        String username;
        String privateKey;
        // Each low bit marks one changed profile property; 2048 requests a full rebind.
        if ((4095 & j) != 0) {
            // Each mask is 2048 plus 1 plus the property's own bit; for example, 2057 = 2048 + 8 +
            // 1 for username. A value is read on a full rebind, a new profile or its own change.
            // Otherwise, or with a null profile, it stays null or false.
            username = (j & 2057) != 0 && profile != null ? profile.username : null;
            password = (j & 2113) != 0 && profile != null ? profile.password : null;
            port = (j & 2053) != 0 && profile != null ? profile.port : null;
            privateKey = (j & 2305) != 0 && profile != null ? profile.privateKey : null;
            path = (j & 2561) != 0 && profile != null ? profile.path : null;
            remoteDir = (j & 3073) != 0 && profile != null ? profile.remoteDir : null;
            compression = (j & 2065) != 0 && profile != null ? profile.compression : false;
            passphrase = (j & 2177) != 0 && profile != null ? profile.passphrase : null;
            // host was initialized to null above, so only the true branch has to assign it.
            if ((j & 2051) != 0 && profile != null) {
                host = profile.host;
            }
            if ((j & 2081) != 0) {
                if (profile != null) {
                    usePrivateKey = profile.usePrivateKey;
                } else {
                    usePrivateKey = false;
                }
                if ((j & 2081) != 0) {
                    j |= usePrivateKey ? 40960 : 20480;
                }
                // 0 and 8 are View.VISIBLE and View.GONE. A private-key profile shows container
                // and portLayout and hides userLayout, and a password profile does the reverse.
                keyVisibility = usePrivateKey ? 0 : 8;
                passwordVisibility = usePrivateKey ? 8 : 0;
            } else {
                // These defaults never reach a view, because the visibility block below runs under
                // the same 2081 mask.
                keyVisibility = 0;
                usePrivateKey = false;
                passwordVisibility = 0;
            }
        } else {
            // With no bit of 4095 set, none of the masked blocks below run, so these values are
            // not written to any view.
            keyVisibility = 0;
            passwordVisibility = 0;
            usePrivateKey = false;
            compression = false;
            host = null;
            password = null;
            path = null;
            remoteDir = null;
            passphrase = null;
            port = null;
            privateKey = null;
            username = null;
        }
        if ((j & 2065) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.checkBox, compression);
        }
        // Each watcher or listener is paired with one view, and they are attached only on a full
        // rebind.
        if ((2048 & j) != 0) {
            CompoundButtonBindingAdapter.setListeners(this.checkBox, this.hostSync);
            TextViewBindingAdapter.setTextWatcher(this.nameInput, this.portSync);
            TextViewBindingAdapter.setTextWatcher(this.hostInput, this.usernameSync);
            TextViewBindingAdapter.setTextWatcher(this.portInput, this.keySync);
            TextViewBindingAdapter.setTextWatcher(this.userInput, this.keyChooserSync);
            TextViewBindingAdapter.setTextWatcher(this.passwordInput, this.displayNameSync);
            TextViewBindingAdapter.setTextWatcher(this.keyInput, this.absPathSync);
            TextViewBindingAdapter.setTextWatcher(this.noteInput, this.extraSync);
            TextViewBindingAdapter.setTextWatcher(this.pathInput, this.commitSync);
            CompoundButtonBindingAdapter.setListeners(this.enableSwitch, this.closeClick);
        }
        // Each view is written only under its property's mask. For example, a host change (bit 2)
        // runs only the 2051 block, which sets portInput.
        if ((j & 2561) != 0) {
            TextViewBindingAdapter.setText(this.nameInput, path);
        }
        if ((j & 3073) != 0) {
            TextViewBindingAdapter.setText(this.hostInput, remoteDir);
        }
        if ((j & 2051) != 0) {
            TextViewBindingAdapter.setText(this.portInput, host);
        }
        if ((j & 2177) != 0) {
            TextViewBindingAdapter.setText(this.userInput, passphrase);
        }
        if ((j & 2113) != 0) {
            TextViewBindingAdapter.setText(this.passwordInput, password);
        }
        if ((j & 2053) != 0) {
            TextViewBindingAdapter.setText(this.keyInput, port);
        }
        if ((j & 2305) != 0) {
            TextViewBindingAdapter.setText(this.noteInput, privateKey);
        }
        if ((j & 2057) != 0) {
            TextViewBindingAdapter.setText(this.pathInput, username);
        }
        // The group visibilities and the switch state are updated in the same pass, under the same
        // mask.
        if ((j & 2081) != 0) {
            this.container.setVisibility(keyVisibility);
            this.portLayout.setVisibility(keyVisibility);
            this.userLayout.setVisibility(passwordVisibility);
            CompoundButtonBindingAdapter.setChecked(this.enableSwitch, usePrivateKey);
        }
    }
}
