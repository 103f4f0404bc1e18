/*
 * Abstract data-binding class for a main screen that only stores view references. These are a back
 * button, an app bar and toolbar, a tab layout and its container, a ViewPager2 and a divider
 * RecyclerView. It also holds a floating actions menu with two buttons and a placeholder menu, a
 * bottom toolbar, several containers and an ArchiveMainViewModel slot. Every view arrives already
 * resolved through the constructor and is kept in a final field, so the references stay fixed for
 * the binding's life. A concrete subclass supplies the binding logic.
 */
package app.ui.binding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager2.widget.ViewPager2;

import app.archive.ArchiveMainViewModel;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.android.material.appbar.AppBarLayout;
import com.dratenex.common.view.BottomToolbar;
import com.dratenex.common.view.DividerRecyclerView;
import com.dratenex.common.view.MyFloatingActionsMenu;
import com.dratenex.common.view.PlaceHolderFloatingActionsMenu;
import com.dratenex.common.view.ScrollTabLayout;

public abstract class MainLayoutBinding3 extends ViewDataBinding
{
    public final ImageButton backButton;
    public final AppBarLayout appBar;
    public final BottomToolbar bottomToolbar;
    public final ImageView logoImage;
    public final CoordinatorLayout coordinator;
    /**
     * Typed as a plain View, so callers can rely only on View methods for it.
     */
    public final View contentView;
    public final MyFloatingActionsMenu actionsMenu;
    public final FloatingActionButton fabFirst;
    public final FloatingActionButton fabSecond;
    public final PlaceHolderFloatingActionsMenu placeHolderMenu;
    public final ViewPager2 pager;
    public final RelativeLayout mainContainer;
    public final ScrollTabLayout tabLayout;
    public final RelativeLayout tabContainer;
    public final DividerRecyclerView recyclerView;
    public final Toolbar toolbar;
    public final RelativeLayout footerContainer;
    /**
     * The only field that can change after construction; setting it does not by itself schedule a
     * rebind.
     */
    public ArchiveMainViewModel viewModel;
    
    public MainLayoutBinding3(final DataBindingComponent bindingComponent, final View view, final ImageButton backButton, final AppBarLayout appBar, final BottomToolbar bottomToolbar, final ImageView logoImage, final CoordinatorLayout coordinator, final View contentView, final MyFloatingActionsMenu actionsMenu, final FloatingActionButton fabFirst, final FloatingActionButton fabSecond, final PlaceHolderFloatingActionsMenu placeHolderMenu, final ViewPager2 pager, final RelativeLayout mainContainer, final ScrollTabLayout tabLayout, final RelativeLayout tabContainer, final DividerRecyclerView recyclerView, final Toolbar toolbar, final RelativeLayout footerContainer) {
        // 6 sizes the observed-field slots a subclass may register, and the binding component is
        // handed to the base class unchanged.
        super(bindingComponent, view, 6);
        this.backButton = backButton;
        this.appBar = appBar;
        this.bottomToolbar = bottomToolbar;
        this.logoImage = logoImage;
        this.coordinator = coordinator;
        this.contentView = contentView;
        this.actionsMenu = actionsMenu;
        this.fabFirst = fabFirst;
        this.fabSecond = fabSecond;
        this.placeHolderMenu = placeHolderMenu;
        this.pager = pager;
        this.mainContainer = mainContainer;
        this.tabLayout = tabLayout;
        this.tabContainer = tabContainer;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
        this.footerContainer = footerContainer;
    }
}
