/*
 * Binds an EditorState to a connection form. Host, port, username, password, private-key path and
 * passphrase go to six text inputs, checked goes to a checkbox, and useKey goes both to a switch
 * and to which rows are visible. Each field notification from the state sets one bit in
 * mDirtyFlags. executeBindings reads only the state fields whose masks meet the pending bits, so a
 * change to one value does not rewrite the other inputs' text. The eight listeners are built once
 * in the constructor and attached only on a full rebind, and the view references live in the
 * superclass.
 */
package app.ui.binding;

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

import com.google.android.material.textfield.TextInputLayout;
import com.dratenex.common.widget.DrawableClickTextInputEditText;

import app.actions.KindedCallback;
import app.actions.KindedDelegate;
import state.EditorState;
import in.mfile.R;

public final class ConnectionFormBinding2 extends SettingsFormBinding2 {
    /**
     * Maps the ids of views that carry no binding expression to their slots in the roots array;
     * for example, mapBindings stores the tl_host layout at index 12 and the btn_chooser_key
     * button at index 15.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final TextChangeListener4 hostViewMessageListener;
    public final TextSyncListener2 portViewStateListener;
    public final ViewChangeListener usernameViewMsgListener;
    public final KindedCallback hostViewStrListener;
    public final KindedDelegate portViewActionListener;
    public final TextChangeListener4 androidTextChanged;
    public final TextSyncListener2 androidTextAttr;
    public final ViewChangeListener androidTextAttr2;
    // variables
    public long mDirtyFlags = -1L;

    static {
        sViewsWithIds.put(R.id.tl_host, 12);
        sViewsWithIds.put(R.id.tl_port, 13);
        sViewsWithIds.put(R.id.tl_username, 14);
        sViewsWithIds.put(R.id.btn_chooser_key, 15);
    }

    public ConnectionFormBinding2(View root) {
        // 16 is the size of the roots array, indices 0 through 15, which covers the tagged views
        // plus those listed in sViewsWithIds.
        this(root, mapBindings(root, 16, null, sViewsWithIds));
    }

    private ConnectionFormBinding2(View root, Object[] roots) {
        // The roots indices must match the superclass constructor's parameter order; the
        // ScrollView at index 0 is not passed on and is only untagged below.
        super(null, root
                , (Button) roots[15]
                , (AppCompatCheckBox) roots[4]
                , (DrawableClickTextInputEditText) roots[1]
                , (DrawableClickTextInputEditText) roots[9]
                , (DrawableClickTextInputEditText) roots[7]
                , (DrawableClickTextInputEditText) roots[2]
                , (EditText) roots[11]
                , (DrawableClickTextInputEditText) roots[3]
                , (LinearLayout) roots[10]
                , (TextInputLayout) roots[12]
                , (TextInputLayout) roots[8]
                , (TextInputLayout) roots[6]
                , (TextInputLayout) roots[14]
                , (SwitchCompat) roots[5]
        );
        // the port layout is only checked for its type
        TextInputLayout portLayout = (TextInputLayout) roots[13];
        // Each listener is created once with this binding and kept in a final field, so every
        // rebind reuses the same instances; executeBindings attaches them only under the
        // full-rebind bit 0x200.
        this.hostViewMessageListener = new TextChangeListener4(this, 0);
        this.portViewStateListener = new TextSyncListener2(this, 0);
        this.usernameViewMsgListener = new ViewChangeListener(this, 0);
        this.hostViewStrListener = new KindedCallback(9, this);
        this.portViewActionListener = new KindedDelegate(9, this);
        this.androidTextChanged = new TextChangeListener4(this, 1);
        this.androidTextAttr = new TextSyncListener2(this, 1);
        this.androidTextAttr2 = new ViewChangeListener(this, 1);
        this.checkBox.setTag(null);
        this.primaryInput.setTag(null);
        this.secondaryInput.setTag(null);
        this.tertiaryInput.setTag(null);
        this.sizeInput.setTag(null);
        this.nameInput.setTag(null);
        this.valueInput.setTag(null);
        this.buttonRow.setTag(null);
        ((ScrollView) roots[0]).setTag(null);
        this.nameLayout.setTag(null);
        this.valueLayout.setTag(null);
        this.enabledSwitch.setTag(null);
        this.setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x200 is the full-rebind bit. Every mask tested in executeBindings includes it, so a
            // full rebind rereads all state fields and attaches the listeners.
            mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        switch (localFieldId) {
            case 0: {
                return onChangeViewModel((EditorState) object, fieldId);
            }
            default: {
                return false;
            }
        }
    }

    private boolean onChangeViewModel(EditorState object, int fieldId) {
        // Bit map: 0x1 whole state (id 0), 0x2 host (75), 0x4 port (129), 0x8 username (182), 0x10
        // checked (21), 0x20 useKey (47), 0x40 password (127), 0x80 passphrase (126), 0x100
        // private key (131). Any other id returns false and leaves the flags unchanged.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }

        if (fieldId == 75) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }

        if (fieldId == 129) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }

        if (fieldId == 182) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }

        if (fieldId == 21) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }

        if (fieldId == 47) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }

        if (fieldId == 127) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }

        if (fieldId == 126) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }

        if (fieldId == 131) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }

        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // Snapshot and clear under the lock, so a notification arriving mid-pass sets new bits for
        // the next pass rather than being dropped.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        EditorState state = this.viewModel;
        String host = null;
        boolean checked;
        String passphrase;
        String port;
        boolean useKey;
        int keyVisibility;
        String password;
        int passwordVisibility;
        String username;
        String keyPath;

        // 0x3ff is the union of all ten bits. Every later mask is a subset of it, so when none is
        // set every local takes its default and no view is touched below.
        if ((dirtyFlags & 0x3ffL) != 0) {
            // Each mask is 0x200 plus 0x1 plus the field's own bit, e.g. 0x209 for username. A
            // username-only notification (0x8) reads state.username, while the other five strings
            // stay null and their setText calls below are skipped because their masks miss 0x8.
            username = (dirtyFlags & 0x209L) != 0 && state != null ? state.username : null;
            password = (dirtyFlags & 0x241L) != 0 && state != null ? state.password : null;
            port = (dirtyFlags & 0x205L) != 0 && state != null ? state.port : null;
            checked = (dirtyFlags & 0x211L) != 0 && state != null ? state.checked : false;
            passphrase = (dirtyFlags & 0x281L) != 0 && state != null ? state.passphrase : null;
            keyPath = (dirtyFlags & 0x301L) != 0 && state != null ? state.privateKey : null;
            if ((dirtyFlags & 0x203L) != 0 && state != null) {
                host = state.host;
            }
            // A null state counts as useKey false, which gives keyVisibility GONE and
            // passwordVisibility VISIBLE.
            if ((dirtyFlags & 0x221L) != 0) {
                useKey = state != null ? state.useKey : false;
                if ((dirtyFlags & 0x221L) != 0) {
                    if (useKey) {
                        dirtyFlags |= 0x2800L;
                    } else {
                        dirtyFlags |= 0x1400L;
                    }
                }
                // key login shows the key and passphrase rows and hides the password row
                keyVisibility = useKey ? View.VISIBLE : View.GONE;
                passwordVisibility = useKey ? View.GONE : View.VISIBLE;
            } else {
                // These VISIBLE defaults are never applied, because the visibility block below
                // runs only under the same 0x221 mask that skipped this branch.
                keyVisibility = View.VISIBLE;
                useKey = false;
                passwordVisibility = View.VISIBLE;
            }
        } else {
            keyVisibility = View.VISIBLE;
            passwordVisibility = View.VISIBLE;
            useKey = false;
            checked = false;
            passphrase = null;
            password = null;
            port = null;
            keyPath = null;
            username = null;
        }
        if ((dirtyFlags & 0x211L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.checkBox, checked);
        }
        // Attached only on a full rebind, so ordinary field changes never detach and reattach the
        // watchers and checked-change listeners.
        if ((dirtyFlags & 0x200L) != 0) {
            CompoundButtonBindingAdapter.setListeners(this.checkBox, hostViewMessageListener);
            TextViewBindingAdapter.setTextWatcher(this.primaryInput, portViewStateListener);
            TextViewBindingAdapter.setTextWatcher(this.secondaryInput, usernameViewMsgListener);
            TextViewBindingAdapter.setTextWatcher(this.tertiaryInput, hostViewStrListener);
            TextViewBindingAdapter.setTextWatcher(this.sizeInput, portViewActionListener);
            TextViewBindingAdapter.setTextWatcher(this.nameInput, androidTextChanged);
            TextViewBindingAdapter.setTextWatcher(this.valueInput, androidTextAttr);
            CompoundButtonBindingAdapter.setListeners(this.enabledSwitch, androidTextAttr2);
        }
        if ((dirtyFlags & 0x203L) != 0) {
            TextViewBindingAdapter.setText(this.primaryInput, host);
        }
        if ((dirtyFlags & 0x281L) != 0) {
            TextViewBindingAdapter.setText(this.secondaryInput, passphrase);
        }
        if ((dirtyFlags & 0x241L) != 0) {
            TextViewBindingAdapter.setText(this.tertiaryInput, password);
        }
        if ((dirtyFlags & 0x205L) != 0) {
            TextViewBindingAdapter.setText(this.sizeInput, port);
        }
        if ((dirtyFlags & 0x301L) != 0) {
            TextViewBindingAdapter.setText(this.nameInput, keyPath);
        }
        if ((dirtyFlags & 0x209L) != 0) {
            TextViewBindingAdapter.setText(this.valueInput, username);
        }
        // buttonRow and nameLayout share keyVisibility, valueLayout gets the opposite value, and
        // the switch mirrors useKey. All four therefore change together whenever useKey or the
        // whole state changes.
        if ((dirtyFlags & 0x221L) != 0) {
            this.buttonRow.setVisibility(keyVisibility);
            this.nameLayout.setVisibility(keyVisibility);
            this.valueLayout.setVisibility(passwordVisibility);
            CompoundButtonBindingAdapter.setChecked(this.enabledSwitch, useKey);
        }
    }
}
