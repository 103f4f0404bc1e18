/*
 * Binds a row made of a checkbox, a spinner and a copyable text view to a ChecksumViewModel.
 * Changes to the model's observable fields reach onFieldChange, which ORs one bit per field into
 * mDirtyFlags. The data binding framework then calls executeBindings, which reads only the values
 * whose bits are set and writes them into the views. invalidateAll sets the full-rebind bit, and
 * that full pass is the only one that attaches the checkbox listener. After construction, every
 * method that touches mDirtyFlags holds the binding's own lock.
 */
package app.ui.binding;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatSpinner;

import com.dratenex.common.view.ClickCopyTextView;
import com.dratenex.hexedit.viewmodel.ChecksumViewModel;

import in.mfile.R;

import app.actions.ActionDispatcher;
import app.actions.ActionDispatcher2;
import app.util2.ViewUtils;



import java.util.ArrayList;

public final class AlgorithmBinding extends CheckBoxSpinnerBinding
{
    /**
     * Maps the ids ll_algorithm and tv_head to slots 4 and 5 of the array that mapBindings fills,
     * so those two views are found by id.
     */
    public static final SparseIntArray VIEW_ID_INDEX;
    /**
     * Built once with this binding and the code 14. It goes onto the checkbox only during a pass
     * with bit 0x20 set, so field changes never reattach it.
     */
    public final ActionDispatcher checkedListener;
    /**
     * Handed to the spinner call together with the selected algorithm each time that value is
     * pushed, not only on the full pass.
     */
    public final ActionDispatcher2 textListener;
    /**
     * executeBindings takes these change bits and clears them. invalidateAll replaces them with
     * 0x20, and onFieldChange ORs in bits 0x1 to 0x8.
     */
    public long mDirtyFlags;
    
    public AlgorithmBinding(final View view) {
        // mapBindings collects 6 views into an array indexed by slot. Slots 4 and 5 come from
        // VIEW_ID_INDEX.
        this(view, ViewDataBinding.mapBindings(view, 6, null, AlgorithmBinding.VIEW_ID_INDEX));
    }
    
    private AlgorithmBinding(final View view, final Object[] array) {
        // Slots 2, 1 and 3 become the checkbox, spinner and copy text held by the superclass. Slot
        // 0 is the RelativeLayout root.
        super(null, view, (AppCompatCheckBox)array[2], (AppCompatSpinner)array[1], (ClickCopyTextView)array[3]);
        this.checkedListener = new ActionDispatcher(14, this);
        this.textListener = new ActionDispatcher2(12, this);
        // -1 marks everything dirty until invalidateAll below replaces it with 0x20, a bit that
        // every mask in executeBindings includes.
        this.mDirtyFlags = -1L;
        final LinearLayout linearLayout = (LinearLayout)array[4];
        final TextView textView = (TextView)array[5];
        // Once the views are mapped, the binding tags have done their job, so each bound view's
        // tag is reset to null.
        this.mCheckBox.setTag((Object)null);
        ((RelativeLayout)array[0]).setTag((Object)null);
        this.mSpinner.setTag((Object)null);
        this.mCopyText.setTag((Object)null);
        // Stores this binding on the root view so it can be retrieved from that view later.
        setRootTag(view);
        // Sets bit 0x20 and schedules the first executeBindings, which fills every view and
        // attaches the checkbox listener.
        invalidateAll();
    }
    
    // Bits 1..8 follow the observed fields registered as 0..3; 0x10 is the view model, 0x20 a full rebind.
    @Override
    public final void executeBindings() {
        long mDirtyFlags;
        // Copying and clearing under the lock means a field that changes while the views are being
        // written sets a fresh bit and gets its own pass instead of being lost.
        synchronized (this) {
            mDirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        final ChecksumViewModel mViewModel = this.mViewModel;
        CharSequence algorithm;
        boolean checked;
        boolean enabled;
        String value;
        ArrayList algorithmNames;
        // 0x3F covers every bit. Every write below is gated by a mask inside it, so with no bit
        // set the defaults stay unused and no view is touched.
        if ((mDirtyFlags & 0x3FL) != 0x0L) {
            // The algorithm names are re-read only when bit 0x10 or 0x20 is set, never because one
            // of the observed fields changed.
            if ((mDirtyFlags & 0x30L) != 0x0L && mViewModel != null) {
                algorithmNames = mViewModel.algorithmNames;
            }
            else {
                algorithmNames = null;
            }
            if ((mDirtyFlags & 0x31L) != 0x0L) {
                ObservableField result;
                if (mViewModel != null) {
                    result = mViewModel.result;
                }
                else {
                    result = null;
                }
                // Registers result as observed field 0, so its later change notifications reach
                // onFieldChange with n equal to 0.
                updateRegistration(0, result);
                if (result != null) {
                    value = (String)result.get();
                }
                else {
                    value = null;
                }
            }
            else {
                value = null;
            }
            if ((mDirtyFlags & 0x32L) != 0x0L) {
                ObservableBoolean checkEnabled;
                if (mViewModel != null) {
                    // The checkbox's enabled state comes from the view model's busy flag. A null
                    // model or a null field leaves it false.
                    checkEnabled = mViewModel.busy;
                }
                else {
                    checkEnabled = null;
                }
                updateRegistration(1, checkEnabled);
                if (checkEnabled != null) {
                    enabled = checkEnabled.get();
                }
                else {
                    enabled = false;
                }
            }
            else {
                enabled = false;
            }
            if ((mDirtyFlags & 0x34L) != 0x0L) {
                ObservableField selected;
                if (mViewModel != null) {
                    selected = mViewModel.algorithm;
                }
                else {
                    selected = null;
                }
                updateRegistration(2, selected);
                if (selected != null) {
                    algorithm = (CharSequence)selected.get();
                }
                else {
                    algorithm = null;
                }
            }
            else {
                algorithm = null;
            }
            if ((mDirtyFlags & 0x38L) != 0x0L) {
                ObservableBoolean checkedModel;
                if (mViewModel != null) {
                    // The checked state comes from the progress flag, which is registered as field
                    // 3.
                    checkedModel = mViewModel.progress;
                }
                else {
                    checkedModel = null;
                }
                updateRegistration(3, checkedModel);
                if (checkedModel != null) {
                    checked = checkedModel.get();
                }
                else {
                    checked = false;
                }
            }
            else {
                checked = false;
            }
        }
        else {
            enabled = false;
            checked = false;
            algorithmNames = null;
            value = null;
            algorithm = null;
        }
        if ((mDirtyFlags & 0x38L) != 0x0L) {
            CompoundButtonBindingAdapter.setChecked(this.mCheckBox, checked);
        }
        if ((mDirtyFlags & 0x32L) != 0x0L) {
            this.mCheckBox.setEnabled(enabled);
        }
        if ((mDirtyFlags & 0x20L) != 0x0L) {
            CompoundButtonBindingAdapter.setListeners(this.mCheckBox, this.checkedListener);
        }
        if ((mDirtyFlags & 0x30L) != 0x0L) {
            // Called with a null list when there is no view model.
            ViewUtils.setSpinnerItems(this.mSpinner, algorithmNames);
        }
        if ((mDirtyFlags & 0x34L) != 0x0L) {
            // Worked case: a change of the algorithm field alone sets bit 0x4. That bit falls only
            // in mask 0x34, so this call is the only view update in that pass.
            com.bumptech.glide.c_2.c(this.mSpinner, algorithm, this.textListener);
        }
        if ((mDirtyFlags & 0x31L) != 0x0L) {
            // The result string goes into the copy text. It is null when the model or its field is
            // missing.
            TextViewBindingAdapter.setText(this.mCopyText, value);
        }
    }
    
    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // True while any change bit, including 0x20 from invalidateAll, is still waiting for
            // executeBindings.
            return this.mDirtyFlags != 0L;
        }
    }
    
    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // This is an assignment, not an OR. Pending field bits are dropped because bit 0x20
            // already refreshes every view.
            this.mDirtyFlags = 32L;
        }
        // Asks the framework to schedule executeBindings. The bit has to be set first so that the
        // pass sees it.
        this.requestRebind();
    }
    
    @Override
    public final boolean onFieldChange(final int n, final int n2, final Object o) {
        // n is the slot given to updateRegistration: 0 is result, 1 busy, 2 algorithm and 3
        // progress. Only property id 0 on that slot ORs bit 1 << n, so slot 2 gives 0x4. Any other
        // combination returns false, so no rebind is requested.
        if (n != 0) {
            if (n != 1) {
                if (n != 2) {
                    if (n == 3) {
                        final ObservableBoolean checkedModel = (ObservableBoolean)o;
                        if (n2 == 0) {
                            synchronized (this) {
                                this.mDirtyFlags |= 8L;
                                return true;
                            }
                        }
                    }
                }
                else {
                    final ObservableField selected = (ObservableField)o;
                    if (n2 == 0) {
                        synchronized (this) {
                            this.mDirtyFlags |= 4L;
                            return true;
                        }
                    }
                }
            }
            else {
                final ObservableBoolean checkEnabled = (ObservableBoolean)o;
                if (n2 == 0) {
                    synchronized (this) {
                        this.mDirtyFlags |= 2L;
                        return true;
                    }
                }
            }
        }
        else {
            final ObservableField result = (ObservableField)o;
            if (n2 == 0) {
                synchronized (this) {
                    this.mDirtyFlags |= 1L;
                    return true;
                }
            }
        }
        return false;
    }
    
    static {
        (VIEW_ID_INDEX = new SparseIntArray()).put(R.id.ll_algorithm, 4);
        AlgorithmBinding.VIEW_ID_INDEX.put(R.id.tv_head, 5);
    }
}
