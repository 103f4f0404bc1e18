package app.ui.tabs;

import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import app.ui.tabs.g_2;
import app.ui.tabs.i_2;
import app.ui.tabs.j_2;
import app.ui.tabs.k_2;
import app.ui.tabs.l_2;
import app.ui.tabs.m_2;

import androidx.recyclerview.widget.RecyclerView.Adapter;

/**
 * Connects a TabLayout to a ViewPager2 so tabs follow the pager's adapter and selection. attach()
 * may run once per instance, and only after the pager has an adapter.
 */
public final class TabMediator {
    public final k_2 configurator;
    public Adapter adapter;
    public boolean attached;
    public final TabLayout tabLayout;
    public final ViewPager2 viewPager;

    public TabMediator(TabLayout tabLayout, ViewPager2 viewPager2, k_2 configurator) {
        super();
        this.tabLayout = tabLayout;
        this.viewPager = viewPager2;
        this.configurator = configurator;
    }

    public void attach() {
        // A second attach would register every listener and observer twice, so it fails fast
        // instead.
        if(this.attached) {
            throw new IllegalStateException(("TabLayoutMediator is already attached"));
        }

        ViewPager2 viewPager2 = this.viewPager;
        this.adapter = viewPager2.getAdapter();
        if(this.adapter == null) {
            throw new IllegalStateException(("TabLayoutMediator attached before ViewPager2 has an adapter"));
        }

        // Set before any listener is registered, so a failure during registration still leaves the
        // mediator marked attached.
        this.attached = true;
        ((ArrayList) viewPager2.h.b).add(new l_2(this.tabLayout));
        m_2 onTabSelectedListener = new m_2(viewPager2);
        TabLayout tabLayout = this.tabLayout;
        ArrayList listeners = tabLayout.P;
        // Adds the tab listener only if an equal one is not already registered, so repeated
        // listeners on the TabLayout are skipped.
        if(!listeners.contains(onTabSelectedListener)) {
            listeners.add(onTabSelectedListener);
        }

        j_2 adapterObserver = new j_2(0, this);
        this.adapter.s(adapterObserver);

        // Tabs must exist before the position sync below, or there is nothing to select.
        this.populateTabs();
        // Snaps the indicator to the pager's current page with no offset, so the two start in
        // agreement.
        tabLayout.h(viewPager2.getCurrentItem(), 0.0f, true, true, true);
    }

    /**
     * Rebuilds every tab from scratch. A null adapter leaves the TabLayout empty.
     */
    public void populateTabs() {
        TabLayout tabLayout = this.tabLayout;
        tabLayout.f();
        ArrayList tabs = tabLayout.g_3;
        Adapter adapter = this.adapter;
        if(adapter != null) {
            int count = adapter.c();
            for(int i1 = 0; i1 < count; ++i1) {
                g_2 tab = tabLayout.e();
                this.configurator.f(tab, i1);
                int position = tabs.size();
                // The configurator may swap in a tab from another TabLayout, which is rejected
                // here.
                if(tab.d != tabLayout) {
                    throw new IllegalArgumentException("Tab belongs to a different TabLayout.");
                }

                tab.b = position;
                tabs.add(position, tab);
                int size = tabs.size();
                int indicatorIndex = -1;
                // Renumbers tabs after the insert point and keeps the indicator index on the tab
                // it pointed to. It ends as -1 when that tab is not after the insert point.
                for(int j = position + 1; j < size; ++j) {
                    if(((g_2)tabs.get(j)).b == tabLayout.f) {
                        indicatorIndex = j;
                    }

                    ((g_2)tabs.get(j)).b = j;
                }

                tabLayout.f = indicatorIndex;
                i_2 tabView = tab.e;
                tabView.setSelected(false);
                tabView.setActivated(false);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -1);
                // Mode 1 with gravity 0 gives equal-weight tabs at zero width. Otherwise tabs wrap
                // their content.
                if(tabLayout.G == 1 && tabLayout.D == 0) {
                    params.width = 0;
                    params.weight = 1.0f;
                }
                else {
                    params.width = -2;
                    params.weight = 0.0f;
                }

                tabLayout.i.addView(tabView, tab.b, params);
            }

            if(count > 0) {
                // Clamped to the last tab, so a pager ahead of a shrunken adapter selects the
                // final tab. For example, item 7 with 5 tabs selects index 4.
                int current = Math.min(this.viewPager.getCurrentItem(), tabLayout.getTabCount() - 1);
                if(current != tabLayout.getSelectedTabPosition()) {
                    g_2 selected = current >= 0 && current < tabLayout.getTabCount() ? ((g_2)tabs.get(current)) : null;
                    tabLayout.g(selected, true);
                }
            }
        }
    }
}
