/*
 * Abstract base for a header row bound to a ProviderItem, holding its icon button, title and
 * summary views for subclasses to fill.
 */
package app.ui.binding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import storage.ProviderItem;

public abstract class ItemHeaderBinding2 extends ViewDataBinding {
    public final ImageButton iconButton;
    public final TextView titleView;
    public final TextView summaryView;
    public ProviderItem viewModel;

    public ItemHeaderBinding2(DataBindingComponent bindingComponent, View root,
                              ImageButton iconButton, TextView titleView, TextView summaryView) {
        // The count 1 reserves one observed-field slot in the base data-binding class.
        super(bindingComponent, root, 1);
        this.iconButton = iconButton;
        this.titleView = titleView;
        this.summaryView = summaryView;
    }
}
