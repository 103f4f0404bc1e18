/*
 * Binds four check boxes of a find and replace panel to a SearchOptions model: checkOne to
 * markAll, and checkTwo, checkThree and checkFour to bits 4, 2097152 and 2 of model.flags. Model
 * notifications set bits 0x1 (whole object) and 0x2, 0x4, 0x8 and 0x10 (fields 98, 188, 138 and
 * 97), and invalidateAll sets 0x20. executeBindings consumes these bits and updates only the boxes
 * whose mask matches. Change listeners are installed only on the full-rebind bit 0x20.
 */
package app.ui.binding;

import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import in.mfile.R;

import app.actions.ActionDispatcher;
import app.actions.ActionDispatcher2;
import app.actions.KindedCallback;
import app.actions.KindedDelegate;
import app.editor.ui.SearchOptions;

public final class ReplaceDialogBinding extends FindOptionsBinding {
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public long mDirtyFlags;
    /**
     * Each box gets its own listener object, created once with the binding.
     */
    public final ActionDispatcher mListenerOne = new ActionDispatcher(16, this);
    public final ActionDispatcher2 mListenerTwo = new ActionDispatcher2(14, this);
    public final KindedCallback mListenerThree = new KindedCallback(18, this);
    public final KindedDelegate mListenerFour = new KindedDelegate(17, this);

    public ReplaceDialogBinding(View root) {
        this(root, mapBindings(root, 7, null, sViewsWithIds));
    }

    private ReplaceDialogBinding(View root, Object[] bindings) {
        // Slots 1 to 4 hold the check boxes in a different order from the fields: checkOne is slot
        // 4, checkTwo 1, checkThree 3 and checkFour 2. Slots 5 and 6 are found by id.
        super(null, root, ((CheckBox) bindings[4]), ((CheckBox) bindings[1]), ((CheckBox) bindings[3]), ((CheckBox) bindings[2]), ((TextView) bindings[6]), ((TextView) bindings[5]));
        this.mDirtyFlags = -1L;
        this.checkOne.setTag(null);
        this.checkTwo.setTag(null);
        this.checkThree.setTag(null);
        this.checkFour.setTag(null);
        ((ScrollView)bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    static {
        sViewsWithIds.put(R.id.tv_replace_enable, 5);
        sViewsWithIds.put(R.id.tv_close, 6);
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
            // 0x20 is part of every mask in executeBindings, so a full rebind refreshes all four
            // boxes and attaches their listeners.
            this.mDirtyFlags = 32;
        }

        this.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        switch(localFieldId) {
        case 0:
            return this.onChangeModel(((SearchOptions)object), fieldId);
        }

        return false;
    }

    /**
     * Any field id other than the five handled here returns false and requests no rebind.
     */
    private boolean onChangeModel(SearchOptions object, int fieldId) {
        if(fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 0x1;
            }
            return true;
        }
        if(fieldId == 98) {
            synchronized(this) {
                this.mDirtyFlags |= 0x2;
            }
            return true;
        }
        if(fieldId == 188) {
            synchronized(this) {
                this.mDirtyFlags |= 0x4;
            }
            return true;
        }
        if(fieldId == 138) {
            synchronized(this) {
                this.mDirtyFlags |= 0x8;
            }
            return true;
        }
        if(fieldId == 97) {
            synchronized(this) {
                this.mDirtyFlags |= 0x10;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        boolean modelMarkAll = false;
        boolean modelFlags200000 = false;
        SearchOptions model = this.mModel;
        boolean modelFlags2 = false;
        boolean modelFlags4 = false;

        if((dirtyFlags & 0x3f) != 0) {
            // For example, a field-98 notification gives 0x2, which matches only 0x23, so only bit
            // 4 of flags is read and only checkTwo is updated; 0x1 matches all four masks.
            if((dirtyFlags & 0x23) != 0) {
                // With a null model every box is set unchecked, because each value keeps its false
                // default.
                if(model != null) {
                    // read model.flags & 4
                    modelFlags4 = (model.flags & 4) == 4;
                }
            }
            if((dirtyFlags & 0x29) != 0) {
                if(model != null) {
                    // read model.flags & 2097152
                    modelFlags200000 = (model.flags & 2097152) == 2097152;
                }
            }
            if((dirtyFlags & 0x31) != 0) {
                if(model != null) {
                    // read model.markAll
                    modelMarkAll = model.markAll;
                }
            }
            if((dirtyFlags & 0x25) != 0) {
                if(model != null) {
                    // read model.flags & 2
                    modelFlags2 = (model.flags & 2) == 2;
                }
            }
        }
        // Field 97 (0x10) drives checkOne through 0x31, field 138 (0x8) drives checkThree through
        // 0x29, and field 188 (0x4) drives checkFour through 0x25.
        if ((dirtyFlags & 0x31) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.checkOne, modelMarkAll);
        }
        if ((dirtyFlags & 0x20) != 0) {
            CompoundButtonBindingAdapter.setListeners(this.checkOne, mListenerOne);
            CompoundButtonBindingAdapter.setListeners(this.checkTwo, mListenerTwo);
            CompoundButtonBindingAdapter.setListeners(this.checkThree, mListenerThree);
            CompoundButtonBindingAdapter.setListeners(this.checkFour, mListenerFour);
        }
        if ((dirtyFlags & 0x23) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.checkTwo, modelFlags4);
        }
        if ((dirtyFlags & 0x29) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.checkThree, modelFlags200000);
        }
        if ((dirtyFlags & 0x25) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.checkFour, modelFlags2);
        }
    }

}
