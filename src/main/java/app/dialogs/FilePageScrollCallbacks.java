/*
 * Links pull-to-refresh to the fragment. Refresh reloads the current directory, the gesture is
 * allowed only when the list cannot scroll further up, and touch interception is active while the
 * fast-scroll bar's state is 3.
 */
package app.dialogs;

import app.archive.FileBrowserViewModel;

import scroll.Stateful;

import scrollbar.FastScrollBar;

public final class FilePageScrollCallbacks implements androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener, androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnChildScrollUpCallback, Stateful {
    public final FilePageFragment owner;

    public FilePageScrollCallbacks(FilePageFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean isActive() {
        FastScrollBar scrollbar = owner.binding.recyclerView.scrollbar;
        return scrollbar != null && scrollbar.state == 3;
    }

    @Override
    public void onRefresh() {
        FileBrowserViewModel viewModel = owner.viewModel;
        if (viewModel != null) {
            viewModel.reloadCurrent();
        }
    }

    @Override
    public boolean canChildScrollUp(androidx.swiperefreshlayout.widget.SwipeRefreshLayout parent, android.view.View child) {
        // Direction -1 asks about scrolling up.
        return owner.binding.recyclerView.canScrollVertically(-1);
    }
}
