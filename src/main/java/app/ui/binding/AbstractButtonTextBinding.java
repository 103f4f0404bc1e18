/*
 * Base binding type for a layout with one image button and two text views. The views are final
 * fields set once by the constructor, and a mutable LocationItem field holds the bound data.
 */
package app.ui.binding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import storage.LocationItem;

public abstract class AbstractButtonTextBinding extends ViewDataBinding {

    public LocationItem item;
    public final ImageButton actionButton;
    public final TextView titleView;
    public final TextView subtitleView;

    public AbstractButtonTextBinding(DataBindingComponent component, View root,
                                     ImageButton mboundView1, TextView mboundView2, TextView mboundView3) {
        // The trailing 1 tells ViewDataBinding to reserve one observable registration slot.
        super(component, root, 1);
        this.actionButton = mboundView1;
        this.titleView = mboundView2;
        this.subtitleView = mboundView3;
    }
}
