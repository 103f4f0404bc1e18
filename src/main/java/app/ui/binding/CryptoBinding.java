/*
 * Binds three text inputs of a dialog to the name, path and search strings of a DialogHandler, and
 * attaches a text watcher to each input. Model changes arrive through onFieldChange, which records
 * them as bits in mDirtyFlags; executeBindings later takes and clears those bits and writes only
 * the affected strings into the views. Bits 0x1 to 0x8 stand for the whole handler and its three
 * observed fields. Bit 0x10 is the full-rebind bit set by invalidateAll, and it is the only bit
 * that installs the watchers.
 */
package app.ui.binding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import com.google.android.material.textfield.TextInputLayout;
import com.dratenex.common.widget.DrawableClickTextInputEditText;

import in.mfile.R;

import app.actions.ActionDispatcher2;
import app.actions.KindedCallback;
import app.actions.KindedDelegate;
import dialog.DialogHandler;

public final class CryptoBinding extends TextFieldsBinding {
    /**
     * Lists the views that mapBindings must find by id because they carry no binding tag; they
     * fill slots 4, 5 and 6 of its seven-slot result.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public long mDirtyFlags;
    /**
     * The three watchers are created once with the binding, and executeBindings attaches them to
     * the inputs only on a full rebind.
     */
    public final ActionDispatcher2 mListenerOne = new ActionDispatcher2(8, this);
    public final KindedCallback mListenerTwo = new KindedCallback(12, this);
    public final KindedDelegate mListenerThree = new KindedDelegate(12, this);

    public CryptoBinding(View root) {
        this(root, mapBindings(root, 7, null, sViewsWithIds));
    }

    /**
     * Clearing the tags removes the markers mapBindings used to find these views. invalidateAll
     * then replaces the -1 start value with 0x10 and schedules the first bind, which fills all
     * three inputs and installs the watchers.
     */
    private CryptoBinding(View root, Object[] bindings) {
        super(null, root, ((DrawableClickTextInputEditText) bindings[2]), ((DrawableClickTextInputEditText) bindings[1]), ((EditText) bindings[3]), ((TextInputLayout) bindings[5]), ((TextInputLayout) bindings[4]));
        this.mDirtyFlags = -1L;
        this.nameInput.setTag(null);
        this.pathInput.setTag(null);
        this.searchInput.setTag(null);
        ((ScrollView)bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    static {
        sViewsWithIds.put(R.id.tl_host, 4);
        sViewsWithIds.put(R.id.tl_algorithm, 5);
        sViewsWithIds.put(R.id.ll_key, 6);
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if(this.mDirtyFlags != 0) {
                return true;
            }

            return false;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
            // 0x10 is part of every mask in executeBindings (0x15, 0x19, 0x13 and 0x10), so a full
            // rebind re-reads all three strings and re-attaches the watchers.
            this.mDirtyFlags = 16;
        }

        this.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        switch(localFieldId) {
        case 0:
            return this.onChangeHandler(((DialogHandler)object), fieldId);
        }

        return false;
    }

    /**
     * Maps handler notifications to dirty bits: field id 0 (the whole object) to 0x1, 75 to 0x2, 3
     * to 0x4 and 89 to 0x8. Any other id returns false, so no rebind is requested.
     */
    private boolean onChangeHandler(DialogHandler object, int fieldId) {
        if(fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 0x1;
            }
            return true;
        }
        if(fieldId == 75) {
            synchronized(this) {
                this.mDirtyFlags |= 0x2;
            }
            return true;
        }
        if(fieldId == 3) {
            synchronized(this) {
                this.mDirtyFlags |= 0x4;
            }
            return true;
        }
        if(fieldId == 89) {
            synchronized(this) {
                this.mDirtyFlags |= 0x8;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so a change that arrives while the
            // views are being updated sets a fresh bit for the next pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        DialogHandler handler = this.handler;
        String handlerSearch = null;
        String handlerName = null;
        String handlerPath = null;

        if((dirtyFlags & 0x1f) != 0) {
            // Each field is read only when its own bit, the whole-handler bit 0x1 or the
            // full-rebind bit 0x10 is set. For example, a field-3 change gives 0x4, which matches
            // only 0x15, so only the name is read and written.
            if((dirtyFlags & 0x15) != 0) {
                // With a null handler the strings stay null, and the matching inputs are given
                // null text.
                if(handler != null) {
                    // read handler.name
                    handlerName = handler.name;
                }
            }
            if((dirtyFlags & 0x19) != 0) {
                if(handler != null) {
                    // read handler.search
                    handlerSearch = handler.search;
                }
            }
            if((dirtyFlags & 0x13) != 0) {
                if(handler != null) {
                    // read handler.path
                    handlerPath = handler.path;
                }
            }
        }
        if ((dirtyFlags & 0x15) != 0) {
            TextViewBindingAdapter.setText(this.nameInput, handlerName);
        }
        if ((dirtyFlags & 0x10) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.nameInput, mListenerOne);
            TextViewBindingAdapter.setTextWatcher(this.pathInput, mListenerTwo);
            TextViewBindingAdapter.setTextWatcher(this.searchInput, mListenerThree);
        }
        if ((dirtyFlags & 0x13) != 0) {
            TextViewBindingAdapter.setText(this.pathInput, handlerPath);
        }
        if ((dirtyFlags & 0x19) != 0) {
            TextViewBindingAdapter.setText(this.searchInput, handlerSearch);
        }
    }
}
