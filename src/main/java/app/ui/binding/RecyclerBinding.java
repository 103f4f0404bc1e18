package app.ui.binding;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import com.dratenex.hexedit.viewmodel.HexEditViewModel;
import databinding.BindingComponent;
import databinding.DataBindingBase;

/**
 * Holds the list view of the hex editor and reserves two observable slots for subclasses.
 */
public abstract class RecyclerBinding extends DataBindingBase {

    public HexEditViewModel viewModel;
    public final RecyclerView recyclerView;

    public RecyclerBinding(final BindingComponent bindingComponent, final View view, final RecyclerView recyclerView) {
        super(bindingComponent, view, 2);
        this.recyclerView = recyclerView;
    }
}
