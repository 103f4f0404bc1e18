/*
 * Abstract base binding that holds a Toolbar, a ScrollTabLayout and a RelativeLayout container
 * from one layout, plus an ItemViewModel field for subclasses.
 */
package app.ui.binding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import viewmodel.ItemViewModel;


import com.dratenex.common.view.ScrollTabLayout;

public abstract class ToolbarTabBinding extends ViewDataBinding {
    public final ScrollTabLayout scrollTabs;
    public ItemViewModel viewModel;
    public final Toolbar toolbar;
    public final RelativeLayout container;

    public ToolbarTabBinding(final DataBindingComponent component, final View view, final ScrollTabLayout scrollTabs, final Toolbar toolbar, final RelativeLayout container) {
        // Passes 1 as the number of local observable fields that the binding can register through
        // updateRegistration.
        super(component, view, 1);
        this.scrollTabs = scrollTabs;
        this.toolbar = toolbar;
        this.container = container;
    }
}
