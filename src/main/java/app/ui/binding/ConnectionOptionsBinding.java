/*
 * Binds a BottomBarItem to a layout whose views span several root views. Four check boxes each
 * show one bit of the item's keyCode, and an edit text shows the string from h(). onFieldChange
 * turns each observed property id into one dirty bit, and executeBindings reads and clears those
 * bits and updates only the views they cover. The five listener objects built in the constructor
 * carry user edits back the other way. They are attached only on a full rebind.
 */
package app.ui.binding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;

import app.actions.ActionDispatcher;
import app.actions.ActionDispatcher2;
import app.actions.KindedCallback;
import app.actions.KindedDelegate;
import app.adapter.CodeTextWatcher;
import app.editor.ui.BottomBarItem;

import in.mfile.R;

public final class ConnectionOptionsBinding extends ViewDataBinding {
    public final AppCompatCheckBox firstCheckBox;
    public final AppCompatCheckBox secondCheckBox;
    public final AppCompatCheckBox thirdCheckBox;
    public final AppCompatCheckBox fourthCheckBox;
    public final AppCompatEditText editText;
    public final LinearLayout firstLayout;
    public final LinearLayout secondLayout;
    public final TextView titleView;
    public final CodeTextWatcher onChangeFirst;
    public final ActionDispatcher onChangeSecond;
    public final ActionDispatcher2 onChangeThird;
    public final KindedCallback onChangeFourth;
    public final KindedDelegate onTextChanged;
    public BottomBarItem viewModel;
    /**
     * Bit meanings: 1 is a replaced view model, 2 is property 90 (text), 4 is property 23 (second
     * box), 8 is property 4 (first box), 16 is property 155 (fourth box), 32 is property 104
     * (third box), and 64 is a full rebind.
     */
    public long dirtyFlags;

    public ConnectionOptionsBinding(View[] viewArr) {
        // The binding is built over an array of root views, and mapBindings fills eight slots
        // across them.
        this(viewArr, ViewDataBinding.mapBindings(viewArr, 8, null, null));
    }

    private ConnectionOptionsBinding(View[] viewArr, Object[] objArr) {
        super(null, viewArr[0], 1);
        View view = viewArr[0];
        AppCompatCheckBox appCompatCheckBox = (AppCompatCheckBox) objArr[4];
        AppCompatCheckBox appCompatCheckBox1 = (AppCompatCheckBox) objArr[3];
        AppCompatCheckBox appCompatCheckBox2 = (AppCompatCheckBox) objArr[7];
        AppCompatCheckBox appCompatCheckBox3 = (AppCompatCheckBox) objArr[6];
        AppCompatEditText view2 = (AppCompatEditText) objArr[1];
        LinearLayout linearLayout = (LinearLayout) objArr[2];
        LinearLayout view3 = (LinearLayout) objArr[5];
        TextView view4 = (TextView) objArr[0];
        this.firstCheckBox = appCompatCheckBox;
        this.secondCheckBox = appCompatCheckBox1;
        this.thirdCheckBox = appCompatCheckBox2;
        this.fourthCheckBox = appCompatCheckBox3;
        this.editText = view2;
        this.firstLayout = linearLayout;
        this.secondLayout = view3;
        this.titleView = view4;
        this.onChangeFirst = new CodeTextWatcher(17, this);
        this.onChangeSecond = new ActionDispatcher(17, this);
        this.onChangeThird = new ActionDispatcher2(15, this);
        this.onChangeFourth = new KindedCallback(19, this);
        this.onTextChanged = new KindedDelegate(18, this);
        this.dirtyFlags = -1;
        this.firstCheckBox.setTag(null);
        this.secondCheckBox.setTag(null);
        this.thirdCheckBox.setTag(null);
        this.fourthCheckBox.setTag(null);
        this.editText.setTag(null);
        this.firstLayout.setTag(null);
        this.secondLayout.setTag(null);
        this.titleView.setTag(null);
        // Every root view is tagged with this binding, since there is no single root to pass to
        // setRootTag.
        for (View view5 : viewArr) {
            view5.setTag(R.id.dataBinding, this);
        }
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        boolean z5;
        String str2;
        boolean z6;
        boolean z7;
        boolean z8;
        long j;
        synchronized (this) {
            j = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        BottomBarItem properties = this.viewModel;
        // 127 is the union of all seven bits. Each view's mask is 64 plus 1 plus its own bit; for
        // example, 73 = 64 + 8 + 1 for the first box.
        if ((j & 127) != 0) {
            str2 = (j & 67) == 0 || properties == null ? null : properties.h();
            // For example, keyCode 4098 (4096 + 2) checks the first and second boxes and leaves
            // the third (65536) and fourth (1) unchecked. A null view model unchecks all four.
            z8 = (73 & j) != 0 ? properties != null && (properties.keyCode & 2) != 0 : false;
            z7 = (81 & j) != 0 ? properties != null && (properties.keyCode & 1) != 0 : false;
            z6 = (97 & j) != 0 ? properties != null && (properties.keyCode & 65536) != 0 : false;
            z5 = (69 & j) != 0 ? properties != null && (properties.keyCode & 4096) != 0 : false;
        } else {
            z8 = false;
            z7 = false;
            z6 = false;
            str2 = null;
            z5 = false;
        }
        // The first box gets its state before the change listeners are attached.
        if ((j & 73) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.firstCheckBox, z8);
        }
        // Listeners are bound only on the full-rebind bit 64, so ordinary property changes do not
        // reattach them.
        if ((64 & j) != 0) {
            CompoundButtonBindingAdapter.setListeners(this.firstCheckBox, this.onChangeFirst);
            CompoundButtonBindingAdapter.setListeners(this.secondCheckBox, this.onChangeSecond);
            CompoundButtonBindingAdapter.setListeners(this.thirdCheckBox, this.onChangeThird);
            CompoundButtonBindingAdapter.setListeners(this.fourthCheckBox, this.onChangeFourth);
            TextViewBindingAdapter.setTextWatcher(this.editText, this.onTextChanged);
        }
        if ((j & 69) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.secondCheckBox, z5);
        }
        if ((j & 97) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.thirdCheckBox, z6);
        }
        if ((j & 81) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.fourthCheckBox, z7);
        }
        // A null view model leaves str2 null, which clears the text.
        if ((j & 67) != 0) {
            TextViewBindingAdapter.setText(this.editText, str2);
        }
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
            // Only bit 64 is set, and every view mask includes it, so the next executeBindings
            // rewrites all views and attaches the listeners.
            this.dirtyFlags = 64;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int i, int i2, Object obj) {
        if (i != 0) {
            return false;
        }
        BottomBarItem item = (BottomBarItem) obj;
        // Field 0 is the view model. Property 0 means it was replaced, and each other listed id
        // sets its own bit. Unknown ids return false, so no rebind follows.
        switch (i2) {
            case 0:
                synchronized (this) {
                    this.dirtyFlags |= 1;
                }
                return true;
            case 4:
                synchronized (this) {
                    this.dirtyFlags |= 8;
                }
                return true;
            case 23:
                synchronized (this) {
                    this.dirtyFlags |= 4;
                }
                return true;
            case 90:
                synchronized (this) {
                    this.dirtyFlags |= 2;
                }
                return true;
            case 104:
                synchronized (this) {
                    this.dirtyFlags |= 32;
                }
                return true;
            case 155:
                synchronized (this) {
                    this.dirtyFlags |= 16;
                }
                return true;
            default:
                return false;
        }
    }
}
