/*
 * Base binding type for a list layout. An image button, a title text view and a RecyclerView are
 * final fields set by the constructor, and a mutable PickerViewModel field holds the bound model.
 */
package app.ui.binding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.picker.PickerViewModel;

public abstract class AbstractListBinding extends ViewDataBinding {

    public PickerViewModel item;
    public final ImageButton actionButton;
    public final TextView titleView;
    public final RecyclerView listView;

    public AbstractListBinding(DataBindingComponent component, View root,
                               ImageButton mboundView1, TextView mboundView2, RecyclerView mboundView3) {
        // The trailing 1 reserves one observable registration slot in ViewDataBinding.
        super(component, root, 1);
        this.actionButton = mboundView1;
        this.titleView = mboundView2;
        this.listView = mboundView3;
    }
}
