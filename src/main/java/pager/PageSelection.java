/*
 * Follows a ViewPager2's page changes for an ImageGridAdapter and, once scrolling is idle, commits
 * a transaction that caps every other added fragment at STARTED, lets the current page's fragment
 * reach RESUMED, and shows the menu of that fragment only. register must come before unregister.
 */
package pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import imageviewer.ImageGridAdapter;

/**
 * Keeps the fragment of an ImageGridAdapter's current page at the resumed state and the others
 * below it; set by the adapter while it is attached to a pager.
 */
public final class PageSelection extends ViewPager2.OnPageChangeCallback {
    public final ImageGridAdapter adapter;
    public ViewPager2 pager;
    /**
     * The item last made primary; NO_ID at the start, so the first idle update always applies.
     */
    public long primaryItemId = RecyclerView.NO_ID;

    public PageSelection(ImageGridAdapter adapter) {
        this.adapter = adapter;
    }

    public void register(RecyclerView recyclerView) {
        // The RecyclerView must be the direct child of a ViewPager2, or this cast throws.
        pager = (ViewPager2) recyclerView.getParent();
        pager.registerOnPageChangeCallback(this);
    }

    public void unregister() {
        pager.unregisterOnPageChangeCallback(this);
        pager = null;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        update(false);
    }

    @Override
    public void onPageSelected(int position) {
        update(false);
    }

    public void update(boolean dataSetChanged) {
        // Skips while detached, after the host has saved its state (a transaction would fail
        // then), during scrolling, or when there is no fragment or item.
        if (pager == null || adapter.host.isStateSaved()
                || pager.getScrollState() != ViewPager2.SCROLL_STATE_IDLE
                || adapter.idResolver.isEmpty() || adapter.getItemCount() == 0) {
            return;
        }
        int current = pager.getCurrentItem();
        // The current position can exceed the item count while the data is changing.
        if (current >= adapter.getItemCount()) {
            return;
        }
        long currentId = adapter.getItemId(current);
        // dataSetChanged forces the states to be applied again even when the primary item is
        // unchanged.
        if (currentId == primaryItemId && !dataSetChanged) {
            return;
        }
        Fragment currentFragment = (Fragment) adapter.idResolver.get(currentId);
        // The fragment may not exist or be added yet; a later callback retries.
        if (currentFragment == null || !currentFragment.isAdded()) {
            return;
        }
        primaryItemId = currentId;
        FragmentTransaction transaction = adapter.host.beginTransaction();
        for (int i = 0; i < adapter.idResolver.size(); i++) {
            long id = adapter.idResolver.keyAt(i);
            Fragment fragment = (Fragment) adapter.idResolver.valueAt(i);
            if (!fragment.isAdded()) {
                continue;
            }
            if (id != primaryItemId) {
                transaction.setMaxLifecycle(fragment, Lifecycle.State.STARTED);
            }
            // Only the primary fragment contributes menu items.
            fragment.setMenuVisibility(id == primaryItemId);
        }
        transaction.setMaxLifecycle(currentFragment, Lifecycle.State.RESUMED);
        if (!transaction.isEmpty()) {
            // commitNow applies the lifecycle caps before update returns, instead of queuing them.
            transaction.commitNow();
        }
    }
}
