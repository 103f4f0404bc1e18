/*
 * Keeps a TabLayout in step with a pager's scrolling. The two remembered scroll states tell a user
 * drag from a programmatic jump, and that decides whether tab text and indicator follow each
 * scroll frame or only the final selection.
 */
package app.ui.tabs;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import java.lang.ref.WeakReference;

/**
 * Pager callback of TabMediator: moves the TabLayout's indicator and selection with the pager.
 * The TabLayout is held weakly, so the pager does not keep it alive.
 */
public final class TabLayoutOnPageChangeCallback extends ViewPager2.OnPageChangeCallback {
    public final WeakReference<TabLayout> tabLayoutRef;
    public int previousScrollState;
    public int scrollState;

    public TabLayoutOnPageChangeCallback(TabLayout tabLayout) {
        this.tabLayoutRef = new WeakReference<>(tabLayout);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Keeping the state before the newest one lets the callbacks below tell IDLE to SETTLING
        // (a setCurrentItem call) from DRAGGING to SETTLING (a fling released after a drag).
        this.previousScrollState = this.scrollState;
        this.scrollState = state;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        TabLayout tabLayout = this.tabLayoutRef.get();
        if (tabLayout != null) {
            // Text follows unless settling after an idle start (a setCurrentItem call); the
            // indicator is then moved by onPageSelected instead.
            boolean updateText = this.scrollState != ViewPager2.SCROLL_STATE_SETTLING || this.previousScrollState == ViewPager2.SCROLL_STATE_DRAGGING;
            // During a drag both flags are true. After a drag is released into settling, previous
            // is DRAGGING, so both stay true. After setCurrentItem from idle, both are false and
            // the tab layout does not move on each frame.
            boolean updateIndicator = !(this.scrollState == ViewPager2.SCROLL_STATE_SETTLING && this.previousScrollState == ViewPager2.SCROLL_STATE_IDLE);
            tabLayout.setScrollPosition(position, positionOffset, updateText, updateIndicator);
        }
    }

    @Override
    public void onPageSelected(int position) {
        TabLayout tabLayout = this.tabLayoutRef.get();
        // position can exceed the tab count while the tabs are being rebuilt, and getTabAt would
        // then return null. Skipping the tab that is already selected avoids a redundant selectTab
        // call.
        if (tabLayout != null && tabLayout.getSelectedTabPosition() != position && position < tabLayout.getTabCount()) {
            // The indicator moves on selection only when no drag drove it: when idle, or when
            // settling straight from idle. After a drag, onPageScrolled has already moved it.
            boolean updateIndicator = this.scrollState == ViewPager2.SCROLL_STATE_IDLE || (this.scrollState == ViewPager2.SCROLL_STATE_SETTLING && this.previousScrollState == ViewPager2.SCROLL_STATE_IDLE);
            tabLayout.selectTab(tabLayout.getTabAt(position), updateIndicator);
        }
    }
}
