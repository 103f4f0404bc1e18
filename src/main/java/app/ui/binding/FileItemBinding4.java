/*
 * Binds a value-editing row, made of a check box, an input field, two spinners and a value text,
 * to a ValueEditViewModel. Changes reported by the view model set bits in dirtyFlags.
 * executeBindings takes and clears those bits under a lock, then updates only the views whose bits
 * are set. Bit 512 marks a full rebind, which also attaches the listeners. Bit 1 means the view
 * model itself was replaced and refreshes every view. The listener objects are created once in the
 * constructor and each gets this binding and a numeric id.
 */
package app.ui.binding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatSpinner;

import app.actions.ActionDispatcher;
import app.actions.ActionDispatcher2;
import app.actions.KindedCallback;
import app.adapter.CodeTextWatcher;
import app.util2.ViewUtils;

import com.dratenex.common.view.ClickCopyTextView;
import com.dratenex.common.widget.DrawableClickTextInputEditText;
import com.dratenex.hexedit.viewmodel.ValueEditViewModel;

import in.mfile.R;

import java.util.ArrayList;

public final class FileItemBinding4 extends AbstractHexEditBinding {

    /**
     * Maps the fl_charset view id to slot 6 of the seven-slot array that mapBindings fills.
     */
    public static final SparseIntArray idToIndex;
    public final CodeTextWatcher checkedListener;
    public final ActionDispatcher textListener;
    public final ActionDispatcher2 imageListener;
    public final KindedCallback spinnerListener;
    /**
     * Holds the bit set of pending view updates, guarded by synchronized (this) wherever it is
     * read or written.
     */
    public long dirtyFlags;

    static {
        idToIndex = new SparseIntArray();
        idToIndex.put(R.id.fl_charset, 6);
    }

    public FileItemBinding4(View view) {
        this(view, ViewDataBinding.mapBindings(view, 7, null, idToIndex));
    }

    // The views are mapped once and then handed to the superclass.
    private FileItemBinding4(View view, Object[] bindings) {
        // Slot order: 0 the root RelativeLayout, 1 the input, 2 the value view, 3 and 4 the two
        // spinners, 5 the check box.
        super(null, view, (AppCompatCheckBox) bindings[5], (DrawableClickTextInputEditText) bindings[1], (AppCompatSpinner) bindings[4], (AppCompatSpinner) bindings[3], (ClickCopyTextView) bindings[2]);
        this.checkedListener = new CodeTextWatcher(16, this);
        this.textListener = new ActionDispatcher(15, this);
        this.imageListener = new ActionDispatcher2(13, this);
        this.spinnerListener = new KindedCallback(17, this);
        this.dirtyFlags = -1L;
        // Clears the tags the layout used for view lookup, now that the views are mapped.
        this.checkBox.setTag(null);
        this.input.setTag(null);
        ((RelativeLayout) bindings[0]).setTag(null);
        this.firstSpinner.setTag(null);
        this.secondSpinner.setTag(null);
        this.valueView.setTag(null);
        setRootTag(view);
        // Overwrites the -1 set above with 512, so the first executeBindings attaches the
        // listeners and fills every view.
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        long j;
        synchronized (this) {
            j = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        ValueEditViewModel viewModel = this.mViewModel;
        int i = 0;
        CharSequence secondSelection = null;
        boolean checked;
        CharSequence inputText;
        ArrayList secondEntries;
        ArrayList firstEntries;
        boolean checkEnabled;
        int checkBoxVisibility;
        boolean firstEnabled;
        int spinnerVisibility;
        CharSequence valueText;
        CharSequence firstSelection;
        // 1023 covers bits 1 through 512; when none is set, every value falls to its default and
        // only blocks whose masks match run below.
        if ((j & 1023) != 0) {
            // Each mask is 512 plus 1 plus one field bit; for example 577 = 512 + 64 + 1, so a
            // full rebind, a new view model, or a charset change all reload the first spinner's
            // selection. Without a view model the values stay null or false.
            if ((j & 577) != 0 && viewModel != null) {
                firstSelection = viewModel.charsetName;
            } else {
                firstSelection = null;
            }
            if ((j & 641) != 0 && viewModel != null) {
                checked = viewModel.bigEndian;
            } else {
                checked = false;
            }
            if ((j & 545) != 0 && viewModel != null) {
                firstEnabled = viewModel.stringType;
            } else {
                firstEnabled = false;
            }
            if ((j & 515) != 0 && viewModel != null) {
                inputText = viewModel.input;
            } else {
                inputText = null;
            }
            if ((j & 513) != 0 && viewModel != null) {
                secondEntries = viewModel.typeNames;
                firstEntries = viewModel.charsetNames;
            } else {
                secondEntries = null;
                firstEntries = null;
            }
            if ((j & 517) != 0 && viewModel != null) {
                valueText = viewModel.result;
            } else {
                valueText = null;
            }
            if ((j & 769) != 0 && viewModel != null) {
                checkEnabled = viewModel.numeric;
            } else {
                checkEnabled = false;
            }
            if ((j & 521) != 0 && viewModel != null) {
                secondSelection = viewModel.dataType;
            }
            // 529 = 512 + 16 + 1 picks the padded flag, which decides visibility.
            long showFlags = j & 529;
            if (showFlags != 0) {
                boolean showSpinner;
                if (viewModel != null) {
                    showSpinner = viewModel.padded;
                } else {
                    showSpinner = false;
                }
                if (showFlags != 0) {
                    j |= showSpinner ? 10240L : 5120L;
                }
                // Using the View constants GONE (8) and VISIBLE (0), padded hides the check box
                // and shows the first spinner; when not padded, the check box shows and the
                // spinner is hidden.
                checkBoxVisibility = showSpinner ? 8 : 0;
                spinnerVisibility = !showSpinner ? 8 : i;
            } else {
                checkBoxVisibility = 0;
                spinnerVisibility = 0;
            }
        } else {
            checkBoxVisibility = 0;
            checked = false;
            spinnerVisibility = 0;
            firstEnabled = false;
            checkEnabled = false;
            inputText = null;
            secondEntries = null;
            firstEntries = null;
            firstSelection = null;
            secondSelection = null;
            valueText = null;
        }
        if ((j & 641) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.checkBox, checked);
        }
        if ((j & 529) != 0) {
            this.checkBox.setVisibility(checkBoxVisibility);
            this.firstSpinner.setVisibility(spinnerVisibility);
        }
        if ((j & 769) != 0) {
            this.checkBox.setEnabled(checkEnabled);
        }
        // Listeners are attached only on the full-rebind bit, not on each field change.
        if ((j & 512) != 0) {
            CompoundButtonBindingAdapter.setListeners(this.checkBox, this.checkedListener);
            TextViewBindingAdapter.setTextWatcher(this.input, this.textListener);
        }
        if ((j & 515) != 0) {
            TextViewBindingAdapter.setText(this.input, inputText);
        }
        if ((j & 513) != 0) {
            ViewUtils.setSpinnerItems(this.firstSpinner, firstEntries);
            ViewUtils.setSpinnerItems(this.secondSpinner, secondEntries);
        }
        if ((j & 545) != 0) {
            this.firstSpinner.setEnabled(firstEnabled);
        }
        if ((j & 577) != 0) {
            com.bumptech.glide.c_2.c(this.firstSpinner, firstSelection, this.imageListener);
        }
        if ((j & 521) != 0) {
            com.bumptech.glide.c_2.c(this.secondSpinner, secondSelection, this.spinnerListener);
        }
        if ((j & 517) != 0) {
            TextViewBindingAdapter.setText(this.valueView, valueText);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit means an update is still pending.
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 512;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int i, int i2, Object obj) {
        // Only local field 0, the view model registered in setViewModel, is tracked; changes from
        // any other field are ignored.
        if (i != 0) {
            return false;
        }
        return onViewModelChanged(i2, (ValueEditViewModel) obj);
    }

    /**
     * Maps property ids to dirty bits, and each bit drives one view through the masks in
     * executeBindings. Id 0 sets bit 1 (everything), 2 is input text, 4 value text, 8 second
     * spinner selection, 16 visibility, 32 first spinner enabled, 64 charset selection, 128 check
     * state, and 256 check box enabled. An unknown id returns false, so no rebind is requested.
     */
    private boolean onViewModelChanged(int i, ValueEditViewModel viewModel) {
        if (i == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1;
            }
            return true;
        } else if (i == 169) {
            synchronized (this) {
                this.dirtyFlags |= 2;
            }
            return true;
        } else if (i == 130) {
            synchronized (this) {
                this.dirtyFlags |= 4;
            }
            return true;
        } else if (i == 174) {
            synchronized (this) {
                this.dirtyFlags |= 8;
            }
            return true;
        } else if (i == 156) {
            synchronized (this) {
                this.dirtyFlags |= 16;
            }
            return true;
        } else if (i == 15) {
            synchronized (this) {
                this.dirtyFlags |= 32;
            }
            return true;
        } else if (i == 14) {
            synchronized (this) {
                this.dirtyFlags |= 64;
            }
            return true;
        } else if (i == 7) {
            synchronized (this) {
                this.dirtyFlags |= 128;
            }
            return true;
        } else if (i != 10) {
            return false;
        } else {
            synchronized (this) {
                this.dirtyFlags |= 256;
            }
            return true;
        }
    }

    @Override
    public final void setViewModel(ValueEditViewModel viewModel) {
        // Registers the view model as observable field 0, replacing any earlier one, so its
        // property changes reach onFieldChange.
        updateRegistration(0, viewModel);
        this.mViewModel = viewModel;
        synchronized (this) {
            // Bit 1 makes the next executeBindings refresh every view from the new model.
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(117);
        requestRebind();
    }
}
