/*
 * Abstract data-binding base for a value-editing layout. A subclass locates the checkbox, input
 * field, two spinners and copyable value text in the inflated root and passes them to the
 * constructor. It also implements setViewModel to attach a ValueEditViewModel. The views are
 * final, so they stay the same for the binding's lifetime.
 */
package app.ui.binding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatSpinner;

import com.dratenex.common.view.ClickCopyTextView;
import com.dratenex.common.widget.DrawableClickTextInputEditText;
import com.dratenex.hexedit.viewmodel.ValueEditViewModel;

public abstract class AbstractHexEditBinding extends ViewDataBinding {
    public AbstractHexEditBinding(DataBindingComponent bindingComponent, View root, AppCompatCheckBox checkBox, DrawableClickTextInputEditText input, AppCompatSpinner spinner, AppCompatSpinner spinnerTwo, ClickCopyTextView textView) {
        // The 1 declares one observable local field, the view model, for ViewDataBinding to track.
        super(bindingComponent, root, 1);
        this.checkBox = checkBox;
        this.input = input;
        this.firstSpinner = spinner;
        this.secondSpinner = spinnerTwo;
        this.valueView = textView;
    }

    public final AppCompatCheckBox checkBox;
    public final DrawableClickTextInputEditText input;
    public final AppCompatSpinner firstSpinner;
    public final AppCompatSpinner secondSpinner;
    public final ClickCopyTextView valueView;
    public ValueEditViewModel mViewModel;

    public abstract void setViewModel(ValueEditViewModel ViewModel);
}
