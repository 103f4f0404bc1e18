/*
 * Links a TabLayout to a ViewPager2 so that there is one tab per adapter item. attach must run
 * once, after the pager has an adapter. It registers a page-change callback on the pager, a
 * tab-selected listener on the tabs and an observer on the adapter, then builds the tabs and moves
 * the indicator to the current page. populateTabs rebuilds every tab from the cached adapter and
 * keeps the selection on the pager's current item.
 */
package app.ui.tabs;

import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import com.google.android.material.tabs.TabLayoutMediator;

import androidx.recyclerview.widget.RecyclerView.Adapter;

public final class TabMediator {
    public final TabLayoutMediator.TabConfigurationStrategy configurator;
    public Adapter adapter;
    /**
     * Set only after the adapter check passes, so an attach that throws for a missing adapter can
     * be tried again.
     */
    public boolean attached;
    public final TabLayout tabLayout;
    public final ViewPager2 viewPager;

    public TabMediator(TabLayout tabLayout, ViewPager2 viewPager2, TabLayoutMediator.TabConfigurationStrategy configurator) {
        super();
        this.tabLayout = tabLayout;
        this.viewPager = viewPager2;
        this.configurator = configurator;
    }

    public void attach() {
        if(this.attached) {
            throw new IllegalStateException(("TabLayoutMediator is already attached"));
        }

        ViewPager2 viewPager2 = this.viewPager;
        // The adapter is cached here, and populateTabs reads this cached copy rather than asking
        // the pager again.
        this.adapter = viewPager2.getAdapter();
        if(this.adapter == null) {
            throw new IllegalStateException(("TabLayoutMediator attached before ViewPager2 has an adapter"));
        }

        this.attached = true;
        viewPager2.registerOnPageChangeCallback(new TabLayoutOnPageChangeCallback(this.tabLayout));
        ViewPagerOnTabSelectedListener onTabSelectedListener = new ViewPagerOnTabSelectedListener(viewPager2);
        TabLayout tabLayout = this.tabLayout;
        tabLayout.addOnTabSelectedListener(onTabSelectedListener);

        PagerAdapterObserver adapterObserver = new PagerAdapterObserver(0, this);
        this.adapter.registerAdapterDataObserver(adapterObserver);

        this.populateTabs();
        // Jumps the indicator to the pager's current page with offset 0 so the tab strip starts in
        // line with the visible page.
        tabLayout.setScrollPosition(viewPager2.getCurrentItem(), 0.0f, true);
    }

    public void populateTabs() {
        TabLayout tabLayout = this.tabLayout;
        tabLayout.removeAllTabs();
        Adapter adapter = this.adapter;
        // With no adapter yet, the tabs are cleared and none are added.
        if(adapter != null) {
            int count = adapter.getItemCount();
            for(int i1 = 0; i1 < count; ++i1) {
                TabLayout.Tab tab = tabLayout.newTab();
                this.configurator.onConfigureTab(tab, i1);
                // Adding with false keeps each new tab unselected; the selection is set once,
                // after the loop.
                tabLayout.addTab(tab, false);
            }

            if(count > 0) {
                // Clamps to the last tab, so a current item of 7 with 5 tabs selects position 4.
                int current = Math.min(this.viewPager.getCurrentItem(), tabLayout.getTabCount() - 1);
                if(current != tabLayout.getSelectedTabPosition()) {
                    // The range check gives null instead of calling getTabAt with a negative
                    // position.
                    TabLayout.Tab selected = current >= 0 && current < tabLayout.getTabCount() ? tabLayout.getTabAt(current) : null;
                    tabLayout.selectTab(selected, true);
                }
            }
        }
    }
}
