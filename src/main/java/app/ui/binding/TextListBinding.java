package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.picker.PickerViewModel;

import bindingcore.BindingComponent;
import bindingcore.DataBindingBase;

/**
 * Base binding for a titled list picker. The 1 passed up reserves one observable registration
 * slot.
 */
public abstract class TextListBinding extends DataBindingBase {
    public final RecyclerView recyclerView;
    public final TextView titleView;
    public PickerViewModel viewModel;

    public TextListBinding(final BindingComponent component, final View view, final TextView titleView, final RecyclerView recyclerView) {
        super(component, view, 1);
        this.titleView = titleView;
        this.recyclerView = recyclerView;
    }
}
