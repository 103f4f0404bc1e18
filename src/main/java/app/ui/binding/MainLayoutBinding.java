/*
 * Holds the views of the main screen layout for subclasses: an app bar with toolbar, title and
 * subtitle text, tabs, a drawer with left and right navigation views, a content container and a
 * ViewPager2. The two navigation headers are nested bindings rather than plain views. The
 * constructor leaves viewModel null until it is assigned.
 */
package app.ui.binding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.dratenex.common.widget.MyDrawerLayout;
import com.dratenex.hexedit.viewmodel.HexEditViewModel;


public abstract class MainLayoutBinding extends ViewDataBinding {
    public final AppBarLayout appBar;
    public final MyDrawerLayout drawer;
    public final HexEditorBinding leftNavHeader;
    public final CheckBoxRowBinding rightNavHeader;
    public final NavigationView leftNavView;
    public final NavigationView rightNavView;
    public final TabLayout tabs;
    public final Toolbar toolbar;
    public final RelativeLayout contentContainer;
    public final TextView titleText;
    public final TextView subtitleText;
    public final ViewPager2 viewPager;

    public HexEditViewModel viewModel;

    public MainLayoutBinding(DataBindingComponent bindingComponent, View root, AppBarLayout appBar, MyDrawerLayout drawer, HexEditorBinding leftNavHeader, CheckBoxRowBinding rightNavHeader, NavigationView leftNavView, NavigationView rightNavView, TabLayout tabs, Toolbar toolbar, RelativeLayout contentContainer, TextView titleText, TextView subtitleText, ViewPager2 viewPager) {
        // The 4 is the number of local observable field ids the superclass reserves for this
        // binding. The constructor itself only stores the given views.
        super(bindingComponent, root, 4);
        this.appBar = appBar;
        this.drawer = drawer;
        this.leftNavHeader = leftNavHeader;
        this.rightNavHeader = rightNavHeader;
        this.leftNavView = leftNavView;
        this.rightNavView = rightNavView;
        this.tabs = tabs;
        this.toolbar = toolbar;
        this.contentContainer = contentContainer;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.viewPager = viewPager;
    }
}
