/*
 * Binds a server-settings model to a form with two buttons, two text inputs, a switch and two text
 * views, and attaches listeners that write edits back. Bit 0x1 marks the model object, bits 0x2 to
 * 0x40 mark single properties reported through onFieldChange, and 0x80 comes from invalidateAll.
 * Every field mask in executeBindings contains 0x1 and 0x80, so those two bits refresh everything.
 * A single property bit refreshes only its own view. The listeners are attached only on the 0x80
 * pass.
 */
package app.ui.binding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.dratenex.common.view.ClickCopyTextView;
import com.dratenex.common.widget.DrawableClickTextInputEditText;

import app.actions.ActionDispatcher;
import app.actions.ActionDispatcher2;
import app.actions.KindedCallback;
import app.server.ServerSettingsModel;
import in.mfile.R;

public final class ServerSettingsBinding extends EditorAppBarBinding {
    /**
     * Created on the first bind that has a model and reused after that. Each such bind points its
     * g field at the current model.
     */
    public androidx.appcompat.app.KindedClickListener clickHandler;
    /**
     * The three listener objects are built once in the constructor, each with a kind code and this
     * binding, and attached in executeBindings.
     */
    public final ActionDispatcher checkedListener;
    public long mDirtyFlags;
    public final ActionDispatcher2 textListener;
    public final KindedCallback switchListener;

    /**
     * Captures ids that have no binding expressions into slots 8 to 13. Slots 8 and 9, the app bar
     * and toolbar, are also passed to the superclass.
     */
    public static final SparseIntArray sparseIdMap;

    public ServerSettingsBinding(View view) {
        // 14 is the total slot count (0 to 13) covering the bound views and the ids in
        // sparseIdMap.
        this((DataBindingComponent) null, view, ViewDataBinding.mapBindings(view, 14, null, sparseIdMap));
    }

    private ServerSettingsBinding(DataBindingComponent component, View view, Object[] os) {
        // The slots by type are: 0 root, 1 and 3 the two inputs, 2 and 7 the two buttons, 4 a text
        // view, 5 the switch, 6 the copy view, 8 the app bar and 9 the toolbar. Changing an index
        // casts the wrong view.
        super(component, view, (AppBarLayout) os[8], (Button) os[2], (Button) os[7], (DrawableClickTextInputEditText) os[1], (DrawableClickTextInputEditText) os[3], (SwitchCompat) os[5], (Toolbar) os[9], (TextView) os[4], (ClickCopyTextView) os[6]);
        checkedListener = new ActionDispatcher(5, this);
        textListener = new ActionDispatcher2(3, this);
        switchListener = new KindedCallback(5, this);
        // All bits stay set until invalidateAll replaces them with 128.
        mDirtyFlags = -1;
        firstButton.setTag((Object) null);
        secondButton.setTag((Object) null);
        firstInput.setTag((Object) null);
        secondInput.setTag((Object) null);
        ((CoordinatorLayout) os[0]).setTag((Object) null);
        switchView.setTag((Object) null);
        titleView.setTag((Object) null);
        infoView.setTag((Object) null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        androidx.appcompat.app.KindedClickListener clickHandler;
        String charset;
        String username;
        boolean flag;
        CharSequence host;
        String password;
        String port;
        long j = 0;
        synchronized (this) {
            j = mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        ServerSettingsModel viewModel = this.viewModel;
        String str = null;
        String str2 = null;
        androidx.appcompat.app.KindedClickListener a2 = null;
        String str3 = null;
        CharSequence charSequence = null;
        String str4 = null;
        boolean flag2 = false;
        // 255 covers all eight bits. Outside that range every value keeps its null or false
        // default.
        if ((255 & j) != 0) {
            long j3 = j & 137;
            if (j3 != 0) {
                if (viewModel != null) {
                    charset = viewModel.charset;
                    // A model with no charset shows "UTF-8". A null model leaves the text null.
                    if (charset == null) {
                        charset = "UTF-8";
                    }
                } else {
                    charset = null;
                }
            } else {
                charset = null;
            }
            long j4 = j & 129;
            if (j4 != 0) {
                if (viewModel != null) {
                    clickHandler = this.clickHandler;
                    if (clickHandler == null) {
                        clickHandler = new androidx.appcompat.app.KindedClickListener(3);
                        this.clickHandler = clickHandler;
                    }
                    clickHandler.g = viewModel;
                } else {
                    clickHandler = null;
                }
            } else {
                clickHandler = null;
            }
            long j5 = j & 193;
            if (j5 != 0) {
                if (viewModel != null) {
                    username = viewModel.username;
                } else {
                    username = null;
                }
            } else {
                username = null;
            }
            long j6 = j & 131;
            if (j6 != 0) {
                if (viewModel != null) {
                    host = viewModel.host;
                } else {
                    host = null;
                }
            } else {
                host = null;
            }
            long j7 = j & 133;
            if (j7 != 0) {
                if (viewModel != null) {
                    port = viewModel.port;
                } else {
                    port = null;
                }
            } else {
                port = null;
            }
            long j8 = j & 161;
            if (j8 != 0) {
                if (viewModel != null) {
                    password = viewModel.password;
                } else {
                    password = null;
                }
            } else {
                password = null;
            }
            // A null model, or a bind where this field is not dirty, unchecks the switch.
            long j9 = j & 145;
            if (j9 != 0) {
                if (viewModel != null) {
                    flag = viewModel.smb3;
                } else {
                    flag = false;
                }
            } else {
                flag = false;
            }
            // Copies the branch results into the outer locals that the setters below read.
            str = username;
            str2 = port;
            str3 = password;
            charSequence = host;
            str4 = charset;
            a2 = clickHandler;
            flag2 = flag;
        }
        // Mask 129 is 128 or 1: the click handler is re-pointed only when the model itself changed
        // or on a full invalidation.
        if ((j & 129) != 0) {
            this.firstButton.setOnClickListener(a2);
        }
        if ((j & 193) != 0) {
            // The second button shows the username. Mask 193 is 128, 64 and 1, and 64 comes from
            // fieldId 9.
            TextViewBindingAdapter.setText(this.secondButton, str);
        }
        if ((131 & j) != 0) {
            TextViewBindingAdapter.setText(this.firstInput, charSequence);
        }
        // Watchers and the switch listener are attached only on the full pass from invalidateAll
        // (bit 128), not on every property change, so they are not attached again each time.
        if ((j & 128) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.firstInput, this.checkedListener);
            TextViewBindingAdapter.setTextWatcher(this.secondInput, this.textListener);
            CompoundButtonBindingAdapter.setListeners(this.switchView, this.switchListener);
        }
        if ((j & 133) != 0) {
            TextViewBindingAdapter.setText(this.secondInput, str2);
        }
        if ((145 & j) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.switchView, flag2);
        }
        if ((j & 137) != 0) {
            TextViewBindingAdapter.setText(this.titleView, str4);
        }
        if ((j & 161) != 0) {
            TextViewBindingAdapter.setText(this.infoView, str3);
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
            this.mDirtyFlags = 128;
        }
        requestRebind();
    }

    /**
     * Only local field 0, the model, is handled. Any other id returns false.
     */
    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object obj) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((ServerSettingsModel) obj, fieldId);
            default:
                return false;
        }
    }

    /**
     * Maps each property id to one bit: 0 gives 1 (all), 187 gives 2 (host), 129 gives 4 (port),
     * 14 gives 8 (charset), 178 gives 16 (smb3), 177 gives 32 (password) and 9 gives 64
     * (username). For example, id 177 sets 32, so on the next pass j is 32 and only mask 161 (128
     * or 32 or 1) matches, which refreshes only infoView.
     */
    private boolean onChangeViewModel(ServerSettingsModel viewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        } else if (fieldId == 187) {
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
            return true;
        } else if (fieldId == 129) {
            synchronized (this) {
                this.mDirtyFlags |= 4;
            }
            return true;
        } else if (fieldId == 14) {
            synchronized (this) {
                this.mDirtyFlags |= 8;
            }
            return true;
        } else if (fieldId == 178) {
            synchronized (this) {
                this.mDirtyFlags |= 16;
            }
            return true;
        } else if (fieldId == 177) {
            synchronized (this) {
                this.mDirtyFlags |= 32;
            }
            return true;
        } else if (fieldId != 9) {
            return false;
        } else {
            synchronized (this) {
                this.mDirtyFlags |= 64;
            }
            return true;
        }
    }

    static {
        // Slots 10 to 13 hold container and row views that are captured but not bound.
        SparseIntArray sparseIntArray = new SparseIntArray();
        sparseIntArray.put(R.id.app_bar, 8);
        sparseIntArray.put(R.id.toolbar, 9);
        sparseIntArray.put(R.id.rl_container, 10);
        sparseIntArray.put(R.id.ll_path, 11);
        sparseIntArray.put(R.id.til_port, 12);
        sparseIntArray.put(R.id.ll_charset, 13);
        sparseIdMap = sparseIntArray;
    }
}
