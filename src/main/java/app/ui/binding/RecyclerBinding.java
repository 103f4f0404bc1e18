/*
 * Abstract binding base for a layout holding one RecyclerView, with a HexEditViewModel variable
 * that a subclass binds to it.
 */
package app.ui.binding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import com.dratenex.hexedit.viewmodel.HexEditViewModel;

public abstract class RecyclerBinding extends ViewDataBinding {

    public HexEditViewModel viewModel;
    public final RecyclerView recyclerView;

    public RecyclerBinding(final DataBindingComponent bindingComponent, final View view, final RecyclerView recyclerView) {
        // 2 is the number of observable local fields a subclass may register.
        super(bindingComponent, view, 2);
        this.recyclerView = recyclerView;
    }
}
