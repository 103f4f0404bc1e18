/*
 * Abstract base binding for a layout with a title TextView and a RecyclerView, holding both views
 * and a PickerViewModel for subclasses.
 */
package app.ui.binding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.picker.PickerViewModel;


public abstract class TextListBinding extends ViewDataBinding {
    public final RecyclerView recyclerView;
    public final TextView titleView;
    public PickerViewModel viewModel;

    public TextListBinding(final DataBindingComponent component, final View view, final TextView titleView, final RecyclerView recyclerView) {
        // The 1 tells ViewDataBinding to reserve one local observable field slot.
        super(component, view, 1);
        this.titleView = titleView;
        this.recyclerView = recyclerView;
    }
}
