/*
 * Abstract binding base for a screen built around a text diff view, holding eighteen views (app
 * bar, toolbar with title and subtitle, buttons, search and input fields, top and bottom panels, a
 * list and an empty-state text) plus a DiffViewModel. It only stores what it is given; subclasses
 * must implement ViewDataBinding's abstract methods to do the binding.
 */
package app.ui.binding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.dratenex.common.view.DividerLinearLayout;
import com.dratenex.common.widget.DrawableClickTextInputEditText;

import commons.text.TextDiffView;
import diff.ui.DiffViewModel;

public abstract class MainActivityBinding extends ViewDataBinding {
    public final AppBarLayout appBar;
    public final ImageButton navButton;
    public final ImageButton menuButton;
    public final Button cancelButton;
    public final Button confirmButton;
    public final ImageButton moreButton;
    public final TextDiffView diffView;
    public final DrawableClickTextInputEditText searchEdit;
    public final DrawableClickTextInputEditText inputEdit;
    public final LinearLayout bottomBar;
    public final DividerLinearLayout topPanel;
    public final DividerLinearLayout bottomPanel;
    public final LinearLayout contentLayout;
    public final RecyclerView recyclerView;
    public final Toolbar toolbar;
    public final TextView titleView;
    public final TextView subtitleView;
    public final TextView emptyView;
    /**
     * Starts null; nothing in this class assigns it.
     */
    public DiffViewModel mViewModel;

    public MainActivityBinding(DataBindingComponent bindingComponent, View root,
            AppBarLayout appBar, ImageButton navButton, ImageButton menuButton, Button cancelButton, Button confirmButton,
            ImageButton moreButton, TextDiffView diffView, DrawableClickTextInputEditText searchEdit,
            DrawableClickTextInputEditText inputEdit, LinearLayout bottomBar, DividerLinearLayout topPanel,
            DividerLinearLayout bottomPanel, LinearLayout contentLayout, RecyclerView recyclerView, Toolbar toolbar,
            TextView titleView, TextView subtitleView, TextView emptyView) {
        // Eight observable local fields are reserved, so up to eight observables can be registered
        // by local ids 0 to 7.
        super(bindingComponent, root, 8);
        this.appBar = appBar;
        this.navButton = navButton;
        this.menuButton = menuButton;
        this.cancelButton = cancelButton;
        this.confirmButton = confirmButton;
        this.moreButton = moreButton;
        this.diffView = diffView;
        this.searchEdit = searchEdit;
        this.inputEdit = inputEdit;
        this.bottomBar = bottomBar;
        this.topPanel = topPanel;
        this.bottomPanel = bottomPanel;
        this.contentLayout = contentLayout;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.emptyView = emptyView;
    }
}
