/*
 * Carries tab selections over to the pager. Only new selections do anything; unselection and
 * reselection are ignored.
 */
package app.ui.tabs;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

/**
 * Tab listener of TabMediator: a selected tab scrolls the pager to its page.
 */
public final class ViewPagerOnTabSelectedListener implements TabLayout.OnTabSelectedListener {
    public final ViewPager2 viewPager;

    public ViewPagerOnTabSelectedListener(ViewPager2 viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // A smooth scroll takes the pager from IDLE to SETTLING, which the page callback treats as
        // a programmatic move.
        this.viewPager.setCurrentItem(tab.getPosition(), true);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
