/*
 * Holds final references to the views of a screen built around a TextDiffView and two input
 * fields: an app bar, toolbar, buttons, a list and several text views, together with a mutable
 * DiffTextViewModel. Being abstract, it does no binding itself. A subclass supplies the views and
 * moves view-model values into them.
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

import diff.ui.DiffTextViewModel;


public abstract class MainActivityBinding2 extends ViewDataBinding {
    public final AppBarLayout appBar;
    public final ImageButton backButton;
    public final ImageButton menuButton;
    public final Button leftButton;
    public final Button rightButton;
    public final ImageButton fabButton;
    public final TextDiffView diffView;
    public final DrawableClickTextInputEditText inputA;
    public final DrawableClickTextInputEditText inputB;
    public final LinearLayout contentLayout;
    public final DividerLinearLayout topDivider;
    public final DividerLinearLayout bottomDivider;
    public final RecyclerView recyclerView;
    public final Toolbar toolbar;
    public final TextView titleView;
    public final TextView subtitleView;
    public final TextView infoView;
    public final TextView statusView;
    public final TextView footerView;
    /**
     * Not set by the constructor, so it is null until assigned; nothing in this class observes it,
     * so assigning it does not by itself refresh any view.
     */
    public DiffTextViewModel viewModel;

    /**
     * Each argument is stored unchanged in the field of the same name; many parameters share a
     * type, so a caller passing views in the wrong order would still compile and bind the wrong
     * view.
     */
    public MainActivityBinding2(DataBindingComponent dataBindingComponent, View view, AppBarLayout appBar, ImageButton backButton, ImageButton menuButton, Button leftButton, Button rightButton, ImageButton fabButton, TextDiffView diffView, DrawableClickTextInputEditText inputA, DrawableClickTextInputEditText inputB, LinearLayout contentLayout, DividerLinearLayout topDivider, DividerLinearLayout bottomDivider, RecyclerView recyclerView, Toolbar toolbar, TextView titleView, TextView subtitleView, TextView infoView, TextView statusView, TextView footerView) {
        // 8 is the number of observable local ids the base class reserves for registrations.
        super(dataBindingComponent, view, 8);
        this.appBar = appBar;
        this.backButton = backButton;
        this.menuButton = menuButton;
        this.leftButton = leftButton;
        this.rightButton = rightButton;
        this.fabButton = fabButton;
        this.diffView = diffView;
        this.inputA = inputA;
        this.inputB = inputB;
        this.contentLayout = contentLayout;
        this.topDivider = topDivider;
        this.bottomDivider = bottomDivider;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.infoView = infoView;
        this.statusView = statusView;
        this.footerView = footerView;
    }
}
