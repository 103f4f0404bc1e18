/*
 * Stores thirty view references passed in by the caller, plus an EditorViewModel field, and
 * reserves seven observed local-field slots in the ViewDataBinding base. The class is abstract and
 * defines none of the binding methods, so only a subclass can be created. Locating the views,
 * observing data and updating views all fall to that subclass. The view fields are final and fixed
 * at construction, while the view model can be swapped later.
 */
package app.ui.binding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.ui.EditorViewModel;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;
import com.dratenex.common.view.CheckableDividerRelativeLayout;
import com.dratenex.common.view.DividerLinearLayout;
import com.dratenex.common.view.DividerRecyclerView;
import com.dratenex.common.widget.DrawableClickTextInputEditText;
import com.dratenex.common.widget.MyRecyclerScroller;
import commons.text.SciEdit;

public abstract class MainLayoutBinding2 extends ViewDataBinding {
    /**
     * Not final and not assigned anywhere in this class, unlike the view fields, which are fixed
     * at construction.
     */
    public EditorViewModel viewModel;
    public final AppBarLayout appBar;
    public final ImageButton backButton;
    public final Button cancelButton;
    public final ImageButton closeButton;
    public final Button loadButton;
    public final ImageButton menuButton;
    public final Button saveButton;
    public final Button okButton;
    public final ImageButton searchButton;
    public final CheckableDividerRelativeLayout optionsLayout;
    public final DrawerLayout drawerLayout;
    public final SciEdit editor;
    public final DrawableClickTextInputEditText searchInput;
    public final DrawableClickTextInputEditText replaceInput;
    public final View divider;
    public final LinearLayout searchPanel;
    public final DividerLinearLayout leftPanel;
    public final DividerLinearLayout rightPanel;
    public final NavigationView navigationView;
    public final ProgressBar progressBar;
    public final LinearLayout bottomBar;
    public final RecyclerView fileList;
    public final MyRecyclerScroller scroller;
    public final LinearLayout emptyPanel;
    public final RecyclerView tabList;
    public final DividerRecyclerView resultList;
    public final Toolbar toolbar;
    public final RelativeLayout contentLayout;
    public final RecyclerView historyList;
    public final TextView statusText;

    /**
     * Every argument is stored as given, with no null check or cast, so a null argument leaves
     * that final field null for the binding's whole lifetime.
     */
    public MainLayoutBinding2(DataBindingComponent bindingComponent, View root
        , final AppBarLayout appBar
        , final ImageButton backButton
        , final Button cancelButton
        , final ImageButton closeButton
        , final Button loadButton
        , final ImageButton menuButton
        , final Button saveButton
        , final Button okButton
        , final ImageButton searchButton
        , final CheckableDividerRelativeLayout optionsLayout
        , final DrawerLayout drawerLayout
        , final SciEdit editor
        , final DrawableClickTextInputEditText searchInput
        , final DrawableClickTextInputEditText replaceInput
        , final View divider
        , final LinearLayout searchPanel
        , final DividerLinearLayout leftPanel
        , final DividerLinearLayout rightPanel
        , final NavigationView navigationView
        , final ProgressBar progressBar
        , final LinearLayout bottomBar
        , final RecyclerView fileList
        , final MyRecyclerScroller scroller
        , final LinearLayout emptyPanel
        , final RecyclerView tabList
        , final DividerRecyclerView resultList
        , final Toolbar toolbar
        , final RelativeLayout contentLayout
        , final RecyclerView historyList
        , final TextView statusText
        ) {
        // Seven is the number of observable slots the base class tracks for this binding, so slot
        // numbers used with it run from 0 to 6.
        super(bindingComponent, root, 7);
        // Fields are assigned in parameter order. Keeping the two lists aligned matters because
        // several parameters share a type, such as the four Button, four ImageButton and three
        // RecyclerView arguments, and a swapped pair would still compile.
        this.appBar = appBar;
        this.backButton = backButton;
        this.cancelButton = cancelButton;
        this.closeButton = closeButton;
        this.loadButton = loadButton;
        this.menuButton = menuButton;
        this.saveButton = saveButton;
        this.okButton = okButton;
        this.searchButton = searchButton;
        this.optionsLayout = optionsLayout;
        this.drawerLayout = drawerLayout;
        this.editor = editor;
        this.searchInput = searchInput;
        this.replaceInput = replaceInput;
        this.divider = divider;
        this.searchPanel = searchPanel;
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
        this.navigationView = navigationView;
        this.progressBar = progressBar;
        this.bottomBar = bottomBar;
        this.fileList = fileList;
        this.scroller = scroller;
        this.emptyPanel = emptyPanel;
        this.tabList = tabList;
        this.resultList = resultList;
        this.toolbar = toolbar;
        this.contentLayout = contentLayout;
        this.historyList = historyList;
        this.statusText = statusText;
    }
}
