package app.ui.binding;

import android.view.View;
import android.widget.CheckBox;

import com.dratenex.hexedit.viewmodel.SelectionViewModel;

/**
 * Base for a checkbox plus two nested number-input bindings driven by a SelectionViewModel.
 */
public abstract class CheckBoxPairBinding extends x0.y_2
{

    public final CheckBox checkBox;
    public final NumberInputBinding endPicker;
    public final NumberInputBinding startPicker;

    public SelectionViewModel viewModel;

    public CheckBoxPairBinding(x0.f_2 dataBindingComponent, View view, CheckBox checkBox, NumberInputBinding startPicker, NumberInputBinding endPicker) {
        // Five observable slots are reserved for this binding.
        super(dataBindingComponent, view, 5);
        this.checkBox = checkBox;
        this.startPicker = startPicker;
        this.endPicker = endPicker;
    }
}
