/*
 * Abstract base binding that holds a list screen's refresh layout, fast-scrolling recycler view
 * and label, plus a FileBrowserViewModel variable for subclasses to bind.
 */
package app.ui.binding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;

import app.archive.FileBrowserViewModel;

import com.dratenex.common.widget.MyRefreshLayout;


import mao.fastscroll.FastScrollRecyclerView;

public abstract class RefreshListBinding extends ViewDataBinding {
    public final MyRefreshLayout refreshLayout;

    public final FastScrollRecyclerView recyclerView;

    public final TextView label;

    public FileBrowserViewModel item;

    public RefreshListBinding(DataBindingComponent bindingComponent, View root, MyRefreshLayout refreshLayout, FastScrollRecyclerView recyclerView, TextView label) {
        // One observable slot is reserved for subclass registrations.
        super(bindingComponent, root, 1);
        this.refreshLayout = refreshLayout;
        this.recyclerView = recyclerView;
        this.label = label;
    }
}
