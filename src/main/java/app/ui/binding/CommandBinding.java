/*
 * Binds a SavedState to a command form: a checkbox, a search input and four session-mode radio
 * buttons in a RadioGroup, all handed to the parent SessionChoiceBinding by slot. onFieldChange
 * turns reported property changes into bits in dirtyFlags. executeBindings later copies and clears
 * those bits and updates only the views whose masks match. Bit 0x10 is the full-rebind bit set by
 * invalidateAll, and every mask in executeBindings includes it. The first pass therefore writes
 * every view and installs the checkbox listener, the text watcher and the radio-group listener.
 */
package app.ui.binding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import app.actions.ActionDispatcher;
import app.session.SavedState;
import app.adapter.CodeTextWatcher;


import com.google.android.material.radiobutton.MaterialRadioButton;
import com.dratenex.common.widget.DrawableClickTextInputEditText;

import in.mfile.R;

public final class CommandBinding extends SessionChoiceBinding
{
    public final CodeTextWatcher helperClickListener;
    /**
     * Created on the first pass that has a SavedState and reused afterwards; only its viewModel is
     * replaced.
     */
    public SessionModeListener checkedListener;
    /**
     * Bits 0x1 to 0x8 come from onFieldChange and 0x10 from invalidateAll; the field is read and
     * changed under this object's lock.
     */
    public long dirtyFlags;
    public final ActionDispatcher textWatcher;
    public static final SparseIntArray viewIds = new SparseIntArray();
    
    public CommandBinding(final View view) {
        // mapBindings fills an 11-slot array: slot 0 is the root ScrollView and slots 8 to 10 come
        // from viewIds; the parent receives slots 1 to 7 and 9.
        this(view, ViewDataBinding.mapBindings(view, 11, null, CommandBinding.viewIds));
    }
    
    private CommandBinding(final View view, final Object[] array) {
        super(null, view, (AppCompatCheckBox)array[2], (RecyclerView)array[9], (DrawableClickTextInputEditText)array[1], (MaterialRadioButton)array[5], (MaterialRadioButton)array[4], (MaterialRadioButton)array[7], (MaterialRadioButton)array[6], (RadioGroup)array[3]);
        this.helperClickListener = new CodeTextWatcher(12, this);
        this.textWatcher = new ActionDispatcher(10, this);
        // The -1 is replaced by invalidateAll at the end of the constructor, which leaves only the
        // full-rebind bit.
        this.dirtyFlags = -1L;
        // Clears the tags through which mapBindings found each bound view; the root gets the
        // binding through setRootTag instead.
        this.checkBox.setTag(null);
        this.searchInput.setTag(null);
        ((ScrollView)array[0]).setTag(null);
        this.newSessionRadio.setTag(null);
        this.currentSessionRadio.setTag(null);
        this.subprocessWindowRadio.setTag(null);
        this.subprocessInplaceRadio.setTag(null);
        this.radioGroup.setTag(null);
        this.setRootTag(view);
        this.invalidateAll();
    }
    
    @Override
    public final boolean onFieldChange(final int n, final int n2, final Object o) {
        // Only local field 0 is handled: property id 0 sets 0x1 (every mask), 19 sets 0x2 (search
        // text), 142 sets 0x4 (checkbox) and 174 sets 0x8 (radio buttons); any other id returns
        // false.
        switch (n) {
            case 0: {
                if (n2 != 0) {
                    if (n2 == 19) {
                        synchronized (this) {
                            this.dirtyFlags |= 0x2L;
                            return true;
                        }
                    }
                    if (n2 == 142) {
                        synchronized (this) {
                            this.dirtyFlags |= 0x4L;
                            return true;
                        }
                    }
                    if (n2 != 174) {
                        break;
                    }
                    synchronized (this) {
                        this.dirtyFlags |= 0x8L;
                        return true;
                    }
                }
                else {
                    synchronized (this) {
                        this.dirtyFlags |= 0x1L;
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    @Override
    public final void executeBindings() {
        long dirtyFlags;
        // Copying and clearing the flags under the lock means changes reported during this pass
        // set fresh bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        final SavedState state = this.viewModel;
        SessionModeListener checkedListener = null;
        String s = null;
        boolean b;
        boolean b2;
        boolean b3;
        boolean b4;
        boolean b5;
        // For example, with only 0x2 set, the text branch reads state.value, the other masks miss,
        // and the final blocks only call setText on searchInput.
        if ((dirtyFlags & 0x1FL) != 0x0L) {
            if ((dirtyFlags & 0x13L) != 0x0L && state != null) {
                s = state.value;
            }
            else {
                s = null;
            }
            // With a null state the listener stays null, so the final block clears the radio
            // group's listener.
            if ((dirtyFlags & 0x11L) != 0x0L && state != null) {
                checkedListener = this.checkedListener;
                if (checkedListener == null) {
                    checkedListener = new SessionModeListener();
                    this.checkedListener = checkedListener;
                }
                checkedListener.viewModel = state;
            }
            b = (dirtyFlags & 0x15L) != 0x0L && state != null ? state.enabled : false;
            // startIndex 0 checks currentSessionRadio, 1 newSessionRadio, 2 subprocessInplaceRadio
            // and 3 subprocessWindowRadio; any other value leaves all four unchecked, and a null
            // state counts as 0.
            if ((dirtyFlags & 0x19L) != 0x0L) {
                int startIndex;
                if (state != null) {
                    startIndex = state.startIndex;
                }
                else {
                    startIndex = 0;
                }
                b2 = (startIndex == 2);
                b3 = (startIndex == 3);
                b4 = (startIndex == 1);
                b5 = (startIndex == 0);
            }
            else {
                b4 = false;
                b3 = false;
                b2 = false;
                b5 = false;
            }
        }
        else {
            checkedListener = null;
            b = false;
            b4 = false;
            b5 = false;
            b3 = false;
            b2 = false;
        }
        if ((dirtyFlags & 0x15L) != 0x0L) {
            CompoundButtonBindingAdapter.setChecked(this.checkBox, b);
        }
        // Listeners are installed only on full rebinds, because only invalidateAll sets bit 0x10.
        if ((dirtyFlags & 0x10L) != 0x0L) {
            CompoundButtonBindingAdapter.setListeners(this.checkBox, this.helperClickListener);
            TextViewBindingAdapter.setTextWatcher(this.searchInput, this.textWatcher);
        }
        if ((dirtyFlags & 0x13L) != 0x0L) {
            TextViewBindingAdapter.setText(this.searchInput, s);
        }
        if ((dirtyFlags & 0x19L) != 0x0L) {
            CompoundButtonBindingAdapter.setChecked(this.newSessionRadio, b4);
            CompoundButtonBindingAdapter.setChecked(this.currentSessionRadio, b5);
            CompoundButtonBindingAdapter.setChecked(this.subprocessWindowRadio, b3);
            CompoundButtonBindingAdapter.setChecked(this.subprocessInplaceRadio, b2);
        }
        if ((dirtyFlags & 0x11L) != 0x0L) {
            this.radioGroup.setOnCheckedChangeListener(checkedListener);
        }
    }
    
    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }
    
    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, which drops pending field bits; every mask contains 0x10,
            // so the next pass rewrites everything anyway.
            this.dirtyFlags = 16L;
        }
        this.requestRebind();
    }
    
    static {
        // Only slot 9 reaches the parent, as the RecyclerView.
        viewIds.put(R.id.tl_command, 8);
        viewIds.put(R.id.command_helper, 9);
        viewIds.put(R.id.tv_output_header, 10);
    }
}
