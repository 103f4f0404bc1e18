/*
 * Binds an SmbProfile, held in the viewModel field of FormBinding, to an SMB connection form with
 * seven text inputs, a checkbox and a switch. onChangeViewModel turns each profile property id
 * into its own dirty bit. executeBindings clears the bits under the lock and rewrites only the
 * views whose bit is set. Nine listener objects are built once in the constructor and attached to
 * the inputs and the two compound buttons only on a full rebind, bit 0x400.
 */
package app.ui.binding;

import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.dratenex.common.widget.DrawableClickTextInputEditText;

import app.connection.SmbProfile;
import app.adapter.CodeTextWatcher;

import in.mfile.R;

public final class Smb3SettingsBinding extends FormBinding
{
    /**
     * Maps layout ids of the eight views with no binding expression to slots 10–17 of the
     * mapBindings array. It is filled in the static block.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    /**
     * Each listener class except CodeTextWatcher is built twice, with second argument 0 and 1, so
     * one class serves two different views.
     */
    public final SettingsChangeListener2 mOldListener;

    public final TextSyncTask mOldListener1;

    public final ViewModelTextSync mOldListener2;

    public final ViewModelCheckSync mOldListener3;

    public final CodeTextWatcher mOldListener4;

    public final SettingsChangeListener2 mOldListener5;

    public final TextSyncTask mOldListener6;

    public final ViewModelTextSync mOldListener7;

    public final ViewModelCheckSync mOldListener8;
    /**
     * Bit 0x1 marks any profile change, 0x2 id 75 (host), 0x4 id 129 (port), 0x8 id 159 (smb3),
     * 0x10 id 160 (encryption), 0x20 id 42 (domain), 0x40 id 182 (username), 0x80 id 127
     * (password), 0x100 id 1 (path), 0x200 id 40 (label) and 0x400 a full rebind.
     */
    public long dirtyFlags;

    public Smb3SettingsBinding(View view) {

        // The eighteen slots hold the root at 0, bound views 1–9 and unbound layouts 10–17.
        this(view, mapBindings(view, 18, null, sViewsWithIds));
    }

    // The bound views are looked up before the superclass is set up.
    private Smb3SettingsBinding(View view, Object[] os) {
        // The slots are passed in FormBinding's parameter order, which is not slot order: os[3]
        // comes first and os[10] last.
        super(null, view, (AppCompatCheckBox) os[3], (DrawableClickTextInputEditText) os[8], (DrawableClickTextInputEditText) os[9], (DrawableClickTextInputEditText) os[5], (DrawableClickTextInputEditText) os[1], (DrawableClickTextInputEditText) os[7], (DrawableClickTextInputEditText) os[2], (DrawableClickTextInputEditText) os[6], (SwitchCompat) os[4], (TextInputLayout) os[10]);
        RelativeLayout smb3Layout = (RelativeLayout) os[12];
        TextInputLayout absPathLayout = (TextInputLayout) os[16];
        TextInputLayout displayNameLayout = (TextInputLayout) os[17];
        TextInputLayout domainLayout = (TextInputLayout) os[13];
        TextInputLayout passwordLayout = (TextInputLayout) os[15];
        TextInputLayout portLayout = (TextInputLayout) os[11];
        TextInputLayout usernameLayout = (TextInputLayout) os[14];
        mOldListener = new SettingsChangeListener2(this, 0);
        mOldListener1 = new TextSyncTask(this, 0);
        mOldListener2 = new ViewModelTextSync(this, 0);
        mOldListener3 = new ViewModelCheckSync(this, 0);
        mOldListener4 = new CodeTextWatcher(10, this);
        mOldListener5 = new SettingsChangeListener2(this, 1);
        mOldListener6 = new TextSyncTask(this, 1);
        mOldListener7 = new ViewModelTextSync(this, 1);
        mOldListener8 = new ViewModelCheckSync(this, 1);
        // Starts with every bit set, but invalidateAll below replaces it with 0x400 before any
        // bind runs.
        dirtyFlags = -1L;
        checkBox.setTag(null);
        firstInput.setTag(null);
        secondInput.setTag(null);
        thirdInput.setTag(null);
        fourthInput.setTag(null);
        fifthInput.setTag(null);
        sixthInput.setTag(null);
        seventhInput.setTag(null);
        ((ScrollView) os[0]).setTag(null);
        smb3Switch.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        long flags;
        String port = null;
        String password = null;
        String host = null;
        String path = null;
        String username = null;
        String label = null;
        String domain = null;
        boolean encryption = false;
        boolean smb3 = false;

        synchronized (this) {
            flags = dirtyFlags;
            dirtyFlags = 0L;
        }
        SmbProfile smbprofile = viewModel;
        // 0x7ff is the union of bits 0x1 through 0x400.
        if ((flags & 0x7ffL) != 0L) {
            // With flags 0x80 (password changed), 0x80&0x481 is nonzero and the password is read.
            // 0x80&0x441 is 0, so the username is skipped and only fifthInput is rewritten later.
            if ((flags & 0x441L) != 0L && smbprofile != null) {
                username = smbprofile.username;
            }
            if ((flags & 0x481L) != 0L && smbprofile != null) {
                password = smbprofile.password;
            }
            if ((flags & 0x501L) != 0L && smbprofile != null) {
                path = smbprofile.path;
            }
            if ((flags & 0x409L) != 0L && smbprofile != null) {
                smb3 = smbprofile.smb3;
            }
            if ((flags & 0x601L) != 0L && smbprofile != null) {
                label = smbprofile.label;
            }
            if ((flags & 0x405L) != 0L && smbprofile != null) {
                port = smbprofile.port;
            }
            if ((flags & 0x411L) != 0L && smbprofile != null) {
                encryption = smbprofile.encryption;
            }
            if ((flags & 0x403L) != 0L && smbprofile != null) {
                host = smbprofile.host;
            }
            if ((flags & 0x421L) != 0L && smbprofile != null) {
                domain = smbprofile.domain;
            }
        }
        if ((flags & 0x409L) != 0L) {
            CompoundButtonBindingAdapter.setChecked(checkBox, smb3);
            // The same smb3 value checks the checkbox and enables smb3Switch, so the switch is
            // disabled whenever smb3 is false, including when the profile is null.
            smb3Switch.setEnabled(smb3);
        }
        // Listeners are attached only on a full rebind, since 0x400 comes solely from
        // invalidateAll and the initial value.
        if ((flags & 0x400L) != 0L) {
            CompoundButtonBindingAdapter.setListeners(checkBox, mOldListener);
            TextViewBindingAdapter.setTextWatcher(firstInput, mOldListener1);
            TextViewBindingAdapter.setTextWatcher(secondInput, mOldListener2);
            TextViewBindingAdapter.setTextWatcher(thirdInput, mOldListener3);
            TextViewBindingAdapter.setTextWatcher(fourthInput, mOldListener4);
            TextViewBindingAdapter.setTextWatcher(fifthInput, mOldListener5);
            TextViewBindingAdapter.setTextWatcher(sixthInput, mOldListener6);
            TextViewBindingAdapter.setTextWatcher(seventhInput, mOldListener7);
            CompoundButtonBindingAdapter.setListeners(smb3Switch, mOldListener8);
        }

        if ((flags & 0x501L) != 0L) {
            TextViewBindingAdapter.setText(firstInput, path);
        }

        if ((flags & 0x601L) != 0L) {
            TextViewBindingAdapter.setText(secondInput, label);
        }

        if ((flags & 0x421L) != 0L) {
            TextViewBindingAdapter.setText(thirdInput, domain);
        }

        if ((flags & 0x403L) != 0L) {
            TextViewBindingAdapter.setText(fourthInput, host);
        }

        if ((flags & 0x481L) != 0L) {
            TextViewBindingAdapter.setText(fifthInput, password);
        }

        if ((flags & 0x405L) != 0L) {
            TextViewBindingAdapter.setText(sixthInput, port);
        }

        if ((flags & 0x441L) != 0L) {
            TextViewBindingAdapter.setText(seventhInput, username);
        }

        if ((flags & 0x411L) != 0L) {
            CompoundButtonBindingAdapter.setChecked(smb3Switch, encryption);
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
            // Assigns rather than ORs, replacing pending property bits with the full-rebind bit,
            // which every mask contains.
            dirtyFlags = 0x400L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        if (localFieldId == 0) {
            // Only local field 0 is handled, and it is cast to SmbProfile.
            return onChangeViewModel((SmbProfile) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModel(SmbProfile smbprofile, int fieldId) {
        // Ids other than the ten listed return false, so those properties never trigger a rebind.
        switch (fieldId) {
            default:
                return false;
            case 0:
                synchronized (this) {
                    dirtyFlags |= 1L;
                    return true;
                }

            case 75:
                synchronized (this) {
                    dirtyFlags |= 2L;
                    return true;
                }

            case 129:
                synchronized (this) {
                    dirtyFlags |= 4L;
                    return true;
                }

            case 159:
                synchronized (this) {
                    dirtyFlags |= 8L;
                    return true;
                }

            case 160:
                synchronized (this) {
                    dirtyFlags |= 0x10L;
                    return true;
                }

            case 42:
                synchronized (this) {
                    dirtyFlags |= 32L;
                    return true;
                }

            case 182:
                synchronized (this) {
                    dirtyFlags |= 64L;
                    return true;
                }

            case 127:
                synchronized (this) {
                    dirtyFlags |= 128L;
                    return true;
                }

            case 1:
                synchronized (this) {
                    dirtyFlags |= 256L;
                    return true;
                }

            case 40:
                synchronized (this) {
                    dirtyFlags |= 512L;
                    return true;
                }

        }
    }

    static {
        // Slots 10–17 match the unbound indices read in the constructor and the count of 18 passed
        // to mapBindings.
        sViewsWithIds.put(R.id.tl_host, 10);
        sViewsWithIds.put(R.id.tl_port, 11);
        sViewsWithIds.put(R.id.rl_smb3, 12);
        sViewsWithIds.put(R.id.tl_domain, 13);
        sViewsWithIds.put(R.id.tl_username, 14);
        sViewsWithIds.put(R.id.tl_password, 15);
        sViewsWithIds.put(R.id.tl_abs_path, 16);
        sViewsWithIds.put(R.id.tl_display_name, 17);
    }
}
