/*
 * Abstract binding base for the image viewer layout, holding its views and an ImageViewModel
 * variable; MainBinding2 fills the views and binds the model to them.
 */
package app.ui.binding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;
import imageviewer.ImageViewModel;

public abstract class MainPagerBinding extends ViewDataBinding {

    public ImageViewModel viewModel;
    public final ImageButton backButton;
    public final LinearLayout contentLayout;
    public final ImageButton shareButton;
    public final ViewPager2 pager;
    public final Toolbar toolbar;
    public final TextView titleView;
    public final TextView subtitleView;

    public MainPagerBinding(final DataBindingComponent bindingComponent, final View view, final LinearLayout contentLayout, final ImageButton backButton, final ImageButton shareButton, final ViewPager2 pager, final Toolbar toolbar, final TextView titleView, final TextView subtitleView) {
        // The 3 observable slots match the selectedImage, currentEvent and deleteEvent holders
        // that MainBinding2 registers as ids 0, 1 and 2.
        super(bindingComponent, view, 3);
        this.contentLayout = contentLayout;
        this.backButton = backButton;
        this.shareButton = shareButton;
        this.pager = pager;
        this.toolbar = toolbar;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }
}
