/*
 * Data binding that links a SelectionViewModel to a checkbox and two included number-input
 * layouts. Bits of dirtyFlags record what changed: 0x1 and 0x8 for the two included bindings, 0x2
 * the start field, 0x4 the end field, 0x10 the updates flag and 0x40 a full rebind, while 0x20
 * sits in each of the three read masks. executeBindings applies the changed values to the checkbox
 * and the child bindings, then flushes both children so they update in the same pass.
 * hasPendingBindings and invalidateAll likewise cover the children.
 */
package app.ui.binding;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import app.actions.KindedDelegate;
import com.dratenex.hexedit.viewmodel.NumberField;
import com.dratenex.hexedit.viewmodel.SelectionViewModel;
import in.mfile.R;

public final class HexDecInputBinding extends CheckBoxPairBinding {

    /**
     * Declares that the view at index 1 includes two hex_dec_input_text layouts, bound into slots
     * 3 and 4 of the five mapped slots.
     */
    public static final ViewDataBinding.IncludedLayouts INCLUDES;
    /**
     * Created once and attached to the checkbox only on passes with bit 0x40, which invalidateAll
     * sets.
     */
    public final KindedDelegate onClickHandler = new KindedDelegate(13, this);
    public long dirtyFlags = -1;

    static {
        (INCLUDES = new ViewDataBinding.IncludedLayouts(5)).setIncludes(1, new String[]{"hex_dec_input_text", "hex_dec_input_text"}, new int[]{3, 4}, new int[]{R.layout.hex_dec_input_text, R.layout.hex_dec_input_text});
    }

    public HexDecInputBinding(final View view) {
        this(view, ViewDataBinding.mapBindings(view, 5, HexDecInputBinding.INCLUDES, null));
    }

    private HexDecInputBinding(final View view, final Object[] mapBindings) {
        super(null, view, (CheckBox) mapBindings[2], (NumberInputBinding) mapBindings[4], (NumberInputBinding) mapBindings[3]);
        final CheckBox checkBox = (CheckBox) mapBindings[2];
        final NumberInputBinding numberInputBinding = (NumberInputBinding) mapBindings[4];
        final NumberInputBinding numberInputBinding2 = (NumberInputBinding) mapBindings[3];
        this.checkBox.setTag(null);
        // Attach the included layouts to this binding
        final ViewDataBinding startPicker = this.startPicker;
        // With containingBinding set, a child's rebind request is scheduled through this binding,
        // whose executeBindings then flushes both children.
        if (startPicker != null) {
            startPicker.containingBinding = this;
        }
        final ViewDataBinding endPicker = this.endPicker;
        if (endPicker != null) {
            endPicker.containingBinding = this;
        }
        ((ScrollView) mapBindings[0]).setTag(null);
        ((RelativeLayout) mapBindings[1]).setTag(null);
        this.setRootTag(view);
        this.invalidateAll();
    }

    @Override
    public final void executeBindings() {
        final long n;
        synchronized (this) {
            n = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        final SelectionViewModel viewModel = this.viewModel;
        ObservableBoolean updates = null;
        NumberField value = null;
        boolean isChecked2 = false;
        NumberField value2;
        // 0x76 is the union of the three read masks 0x62, 0x64 and 0x70; if none match, no model
        // value is read.
        if ((n & 0x76L) != 0L) {
            if ((n & 0x62L) != 0x0L) {
                if (viewModel != null) {
                    value2 = viewModel.start;
                } else {
                    value2 = null;
                }
                // Registration 1 follows the current start field, so its changes set bit 0x2; a
                // null view model clears the registration.
                this.updateRegistration(1, value2);
            } else {
                value2 = null;
            }
            if ((n & 0x64L) != 0x0L) {
                if (viewModel != null) {
                    value = viewModel.end;
                } else {
                    value = null;
                }
                this.updateRegistration(2, value);
            } else {
                value = null;
            }
            if ((n & 0x70L) != 0x0L) {
                if (viewModel != null) {
                    updates = viewModel.updates;
                }
                this.updateRegistration(4, updates);
                if (updates != null) {
                    // With no view model or no updates holder, isChecked2 stays false and the
                    // checkbox is unchecked.
                    isChecked2 = updates.get();
                }
            }
        } else {
            value2 = null;
        }
        if ((n & 0x70L) != 0x0L) {
            CompoundButtonBindingAdapter.setChecked(this.checkBox, isChecked2);
        }
        if ((n & 0x40L) != 0x0L) {
            CompoundButtonBindingAdapter.setListeners(this.checkBox, this.onClickHandler);
        }
        if ((n & 0x64L) != 0x0L) {
            this.startPicker.setViewModel(value);
        }
        if ((n & 0x62L) != 0x0L) {
            this.endPicker.setViewModel(value2);
        }
        // Both children are flushed on every pass, even when this binding changed nothing, so
        // pending child updates are not left waiting.
        this.endPicker.executePendingBindings();
        this.startPicker.executePendingBindings();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }
        // A pending child counts as pending here, so callers that check this binding also see
        // changes inside the included layouts.
        if (this.endPicker.hasPendingBindings()) {
            return true;
        }
        if (this.startPicker.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // 0x40 lies in every mask used by executeBindings, so the next pass rebinds the
            // checkbox, its listeners and both children.
            this.dirtyFlags = 64L;
        }
        this.endPicker.invalidateAll();
        this.startPicker.invalidateAll();
        this.requestRebind();
    }

    @Override
    public final boolean onFieldChange(final int n, final int n2, final Object o) {
        // Each registration id n maps to bit 1 << n, and only the all-properties change (n2 == 0)
        // is recorded. Example: toggling updates calls this with n = 4 and sets 0x10. The next
        // pass then matches only mask 0x70, so just the checkbox is refreshed.
        switch (n) {
            case 4: {
                final ObservableBoolean model = (ObservableBoolean) o;
                if (n2 == 0) {
                    synchronized (this) {
                        this.dirtyFlags |= 0x10L;
                        return true;
                    }
                }
                break;
            }
            case 3: {
                final NumberInputBinding binding = (NumberInputBinding) o;
                if (n2 == 0) {
                    synchronized (this) {
                        this.dirtyFlags |= 0x8L;
                        return true;
                    }
                }
                break;
            }
            case 2: {
                final NumberField field = (NumberField) o;
                if (n2 == 0) {
                    synchronized (this) {
                        this.dirtyFlags |= 0x4L;
                        return true;
                    }
                }
                break;
            }
            case 1: {
                final NumberField field = (NumberField) o;
                if (n2 == 0) {
                    synchronized (this) {
                        this.dirtyFlags |= 0x2L;
                        return true;
                    }
                }
                break;
            }
            case 0: {
                final NumberInputBinding binding = (NumberInputBinding) o;
                if (n2 == 0) {
                    synchronized (this) {
                        this.dirtyFlags |= 0x1L;
                        return true;
                    }
                }
                break;
            }
        }
        return false;
    }
}
