/*
 * Abstract binding that holds a checkbox and two nested NumberInputBinding pickers for a start and
 * end value, plus a SelectionViewModel variable. It passes 5 to the superclass as its count of
 * observable local fields.
 */
package app.ui.binding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.CheckBox;

import com.dratenex.hexedit.viewmodel.SelectionViewModel;

public abstract class CheckBoxPairBinding extends ViewDataBinding
{

    public final CheckBox checkBox;
    public final NumberInputBinding endPicker;
    public final NumberInputBinding startPicker;

    public SelectionViewModel viewModel;

    public CheckBoxPairBinding(DataBindingComponent dataBindingComponent, View view, CheckBox checkBox, NumberInputBinding startPicker, NumberInputBinding endPicker) {
        super(dataBindingComponent, view, 5);
        this.checkBox = checkBox;
        this.startPicker = startPicker;
        this.endPicker = endPicker;
    }
}
