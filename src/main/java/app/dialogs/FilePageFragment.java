/*
 * Shows one page of a file list in a swipe-to-refresh recycler view and keeps a scroll position
 * for each directory. On attach it reads a page id and the host. onCreateView then subscribes to
 * the host's LiveData for that id, and FilePageObserver feeds the view model, layout, scroll
 * targets and loading state back into this fragment. Scroll positions live in the view model's
 * cache, keyed by current directory, and are also copied to and from the saved-instance bundle.
 */
package app.dialogs;

import app.archive.FileBrowserViewModel;
import app.storage.IntPair;

import android.content.Context;
import android.content.res.Resources;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.ui.binding.RefreshListBinding;

import app.task.DispatchTask;

import app.vfs.FilePath;

import androidx.fragment.app.Fragment;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import in.mfile.R;

import mao.fastscroll.FastScrollRecyclerView;

import androidx.recyclerview.widget.RecyclerView;

import recycler.ScrollToPositionTask;

import androidx.databinding.DataBindingUtil;

public class FilePageFragment extends Fragment {
    /**
     * Set by FilePageObserver on the first emission, so it is null until then, and each use here
     * checks for that.
     */
    public FileBrowserViewModel viewModel;
    public String pageId;
    public ViewModelProvider host;
    public final ScrollToPositionTask scrollRestoreTask = new ScrollToPositionTask();
    public RefreshListBinding binding;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        BaseBundle args = this.getArguments();
        // Throws if the fragment was created without arguments; the page id key is required the
        // same way below.
        args.getClass();
        pageId = args.getString("file_page_id_key");
        pageId.getClass();
        // host stays null when the context does not implement ViewModelProvider, and onCreateView
        // uses it unchecked, so the hosting activity must implement it.
        if (context instanceof ViewModelProvider) {
            host = (ViewModelProvider) context;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = (RefreshListBinding) DataBindingUtil.inflate(R.layout.fragment_file_page, inflater, container);
        host.getViewModel(pageId).observe(getViewLifecycleOwner(), new FilePageObserver(this, 0));
        SwipeRefreshLayout refreshLayout = binding.refreshLayout;
        // Three separate callback objects share this fragment: the child-scroll check limits
        // pull-to-refresh to the list's top, the refresh listener reloads, and the intercept check
        // reads the fast-scroll bar.
        refreshLayout.setOnChildScrollUpCallback(new FilePageScrollCallbacks(this));
        refreshLayout.setOnRefreshListener(new FilePageScrollCallbacks(this));
        binding.refreshLayout.setInterceptTouchListener(new FilePageScrollCallbacks(this)::isActive);
        Resources.Theme theme = getActivity().getTheme();
        int[] colors = new int[1];
        TypedValue value = new TypedValue();
        theme.resolveAttribute(R.attr.colorAccent, value, true);
        colors[0] = value.data;
        refreshLayout.setColorSchemeColors(colors);
        return binding.root;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        saveScrollState(outState);
    }

    @Override
    public final void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Runs after onCreateView; if no view model has arrived yet, the bundle values are neither
        // cached nor applied.
        restoreScrollState(savedInstanceState);
    }

    /**
     * Scrolls, after a delay, only when the target sits on or outside the visible edges. Example:
     * with items 10 to 20 visible, 15 is left alone, 10 and 20 scroll to themselves, and 25 is
     * bumped to 26, one past the target. Null, -1 and non-linear layout managers do nothing.
     */
    public final void scrollToPosition(Integer position) {
        if (position == null) return;
        int position2 = position;
        if (position2 == -1) return;

        RecyclerView.LayoutManager layoutManager = binding.recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
            int firstVisibleItemPosition = llm.findFirstVisibleItemPosition();
            int lastVisibleItemPosition = llm.findLastVisibleItemPosition();

            // Only scroll when the target is not already well inside the visible range
            if (position2 <= firstVisibleItemPosition || position2 >= lastVisibleItemPosition) {
                int scrollToPosition = position2;
                if (position2 > lastVisibleItemPosition) {
                    scrollToPosition = position2 + 1;
                }
                ScrollToPositionTask task = scrollRestoreTask;
                task.layoutManager = llm;
                task.position = scrollToPosition;
                mainHandler.postDelayed(task, 150L);
            }
        }
    }

    /**
     * While loading, it posts a DispatchTask after 500 ms and caches the current scroll spot. Once
     * loading ends, it stops the refresh spinner and scrolls back to the spot cached for the
     * current directory.
     */
    public final void handleViewModelState(FileBrowserViewModel viewModel) {
        if (viewModel == null) return;
        if (viewModel.loading) {
            DispatchTask task = new DispatchTask(11, this, viewModel);
            mainHandler.postDelayed(task, 500L);
            saveScrollState(null);
        } else {
            binding.refreshLayout.setRefreshing(false);
            restoreScrollState(null);
        }
    }

    /**
     * A non-null bundle is first copied into the cache under the current directory, so bundle
     * values override any cached entry, and then the cached entry is applied. With no view model
     * nothing happens; with no entry the list stays put.
     */
    public final void restoreScrollState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            int position = savedInstanceState.getInt("position_state");
            int offset = savedInstanceState.getInt("offset_state");
            FileBrowserViewModel vm = viewModel;
            if (vm != null) {
                FilePath currentDir = vm.currentDirectory();
                vm.cache.put(currentDir, new IntPair(position, offset));
            }
        }

        // Cast without a check, so the list's layout manager must be a LinearLayoutManager or a
        // subclass of it.
        LinearLayoutManager layoutManager = (LinearLayoutManager) binding.recyclerView.getLayoutManager();
        FileBrowserViewModel vm = viewModel;
        if (vm != null) {
            FilePath currentDir = vm.currentDirectory();
            IntPair savedPos = (IntPair) vm.cache.get(currentDir);
            if (savedPos != null) {
                layoutManager.scrollToPositionWithOffset(savedPos.first, savedPos.second);
            }
        }
    }

    /**
     * Records the first visible item and how far its view's top sits from the top padding, storing
     * the pair in the cache and, if given, the bundle. Example: item 7 with top -30 and padding 0
     * gives (7, -30). A non-linear manager records (0, 0).
     */
    public final void saveScrollState(Bundle savedInstanceState) {
        FastScrollRecyclerView recyclerView = binding.recyclerView;
        int position = 0;
        int offset = 0;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
            position = llm.findFirstVisibleItemPosition();
            View firstChild = recyclerView.getChildAt(0);
            offset = 0;
            if (firstChild != null) {
                offset = firstChild.getTop() - recyclerView.getPaddingTop();
            }
        }

        FileBrowserViewModel vm = viewModel;
        if (vm != null) {
            FilePath currentDir = vm.currentDirectory();
            vm.cache.put(currentDir, new IntPair(position, offset));
        }

        if (savedInstanceState != null) {
            savedInstanceState.putInt("position_state", position);
            savedInstanceState.putInt("offset_state", offset);
        }
    }
}
