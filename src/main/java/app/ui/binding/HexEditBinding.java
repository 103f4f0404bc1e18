/*
 * Holds the hex editor's RecyclerView and its scroller, plus a mutable HexEditViewModel, for a
 * subclass to bind; the base reserves 2 observable slots.
 */
package app.ui.binding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dratenex.common.widget.MyRecyclerScroller;
import com.dratenex.hexedit.viewmodel.HexEditViewModel;


public abstract class HexEditBinding extends ViewDataBinding {
    public final RecyclerView recyclerView;
    public final MyRecyclerScroller scroller;
    /**
     * Null until assigned; the constructor does not set it.
     */
    public HexEditViewModel viewModel;

    public HexEditBinding(DataBindingComponent dataBindingComponent, View view, RecyclerView recyclerView, MyRecyclerScroller scroller) {
        super(dataBindingComponent, view, 2);
        this.recyclerView = recyclerView;
        this.scroller = scroller;
    }
}
