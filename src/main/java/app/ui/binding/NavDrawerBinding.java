/*
 * Base binding for the navigation drawer layout. It holds the drawer, its navigation view and
 * header, an expandable menu list and the nested app bar binding. The 1 passed to the superclass
 * reserves one observable slot, which the subclass uses for the app bar.
 */
package app.ui.binding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;


public abstract class NavDrawerBinding extends ViewDataBinding {
    public final MainLayoutBinding3 appBar;
    public final DrawerLayout drawer;
    public final RecyclerView expandMenu;
    public final View navHeader;
    public final NavigationView navView;

    public NavDrawerBinding(DataBindingComponent _bindingComponent, View _root, MainLayoutBinding3 appBar, DrawerLayout drawer, RecyclerView expandMenu, View navHeader, NavigationView navView) {
        super(_bindingComponent, _root, 1);
        this.appBar = appBar;
        this.drawer = drawer;
        this.expandMenu = expandMenu;
        this.navHeader = navHeader;
        this.navView = navView;
    }
}
