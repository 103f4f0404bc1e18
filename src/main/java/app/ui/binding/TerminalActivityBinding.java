/*
 * Abstract binding base for a terminal screen: it stores the terminal view, left and right
 * buttons, a keys row, a sidebar with a list and the enclosing layout, along with a TerminalTabs
 * model, and carries no binding logic of its own.
 */
package app.ui.binding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import aterm.terminal.TerminalView;

import com.dratenex.aterm.TerminalTabs;
import com.dratenex.common.view.DividerRecyclerView;

public abstract class TerminalActivityBinding extends ViewDataBinding {
    public final ImageButton leftButton;
    public final ImageButton rightButton;
    public final TerminalView terminalView;
    public final DividerRecyclerView listView;
    public final LinearLayout keysLayout;
    public final LinearLayout sidebarLayout;
    public final RelativeLayout drawerLayout;
    public TerminalTabs mViewModel;

    public TerminalActivityBinding(DataBindingComponent bindingComponent, View root,
            ImageButton leftButton, ImageButton rightButton, TerminalView terminalView, DividerRecyclerView listView,
            LinearLayout keysLayout, LinearLayout sidebarLayout, RelativeLayout drawerLayout) {
        // One observable local field is reserved, at local id 0.
        super(bindingComponent, root, 1);
        this.leftButton = leftButton;
        this.rightButton = rightButton;
        this.terminalView = terminalView;
        this.listView = listView;
        this.keysLayout = keysLayout;
        this.sidebarLayout = sidebarLayout;
        this.drawerLayout = drawerLayout;
    }
}
