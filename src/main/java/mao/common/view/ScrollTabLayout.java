/*
 * A horizontally scrolling strip of tabs, each inflated from R.layout.tab_view and laid out in one
 * LinearLayout. addTab and clearTabs keep tabs and the container's children in the same order, so
 * a child index found by indexOfView is used directly as a tab index. Clicks and long clicks on a
 * tab view come back to this class, which selects the tab through selectTab and reports to the
 * TabListener. A selection that needs laid-out positions can be deferred with
 * setIndicatorItemOnGlobalLayout until the next layout pass.
 */
package mao.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Checkable;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.mfile.R;

import java.util.ArrayList;
import java.util.List;

public class ScrollTabLayout extends HorizontalScrollView implements View.OnClickListener, View.OnLongClickListener, ViewTreeObserver.OnGlobalLayoutListener {
    public LinearLayout container;
    /**
     * Null until the first addTab; every method that reads it checks for null first.
     */
    public List<TabHolder> tabs;
    /**
     * Start padding for the first tab's title; it is read only when that tab is added, so it must
     * be set beforehand.
     */
    public int firstOffset;
    /**
     * Index stored for onGlobalLayout to select once layout is done.
     */
    public int pendingIndicatorIndex;
    public LayoutInflater inflater;
    public TabListener listener;

    public ScrollTabLayout(Context context) {
        this(context, null);
    }

    public ScrollTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context);
    }

    public final void setup(Context c) {
        inflater = LayoutInflater.from(getContext());
        setHorizontalScrollBarEnabled(false);
        // Fill viewport lets the container stretch to the full width when the tabs are narrower
        // than the view.
        setFillViewport(true);
        setWillNotDraw(false);
        container = new LinearLayout(c);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        addView(container);
    }

    public void clearTabs() {
        if (tabs != null) tabs.clear();
        // Clears both the list and the views so their indexes stay aligned.
        container.removeAllViews();
    }

    /**
     * @return -1 if not item found
     */
    public int indexOfTag(Object tag) {
        if (tabs != null) {
            for (int i = 0; i < tabs.size(); i++) {
                // Compares using the given tag's equals and returns the first tab whose tag
                // matches.
                if (tag.equals(tabs.get(i).tag))
                    return i;
            }
        }
        return -1;
    }

    public TabHolder createTab() {
        View tv = inflater.inflate(R.layout.tab_view, null, true);
        final TabHolder tab = new TabHolder(tv);
        // Clicks and long clicks are routed to this class and mapped back to a tab by position;
        // the tab is not shown until addTab.
        tv.setOnClickListener(this);
        tv.setOnLongClickListener(this);
        tab.titleView = (TextView) tv.findViewById(R.id.tv_text);
        tab.arrowView = (ImageView)tv.findViewById(R.id.icon_arrow);
        return tab;
    }

    public void addTab(TabHolder tab) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        if (tabs == null)
            tabs = new ArrayList<>();
        // Only the first tab gets firstOffset as its start padding; its top, end and bottom
        // paddings are kept.
        if (tabs.isEmpty()) {
            int paddingStart = tab.titleView.getPaddingStart();
            int paddingTop = tab.titleView.getPaddingTop();
            int paddingEnd = tab.titleView.getPaddingEnd();
            int paddingBottom = tab.titleView.getPaddingBottom();
            tab.titleView.setPaddingRelative(firstOffset, paddingTop, paddingEnd, paddingBottom);
        }
        // The view and its holder are appended together, so container index i matches tabs.get(i).
        container.addView(tab.view, params);
        tabs.add(tab);
    }

    /**
     * @param v
     * @return if not found , return -1;
     */
    public final int indexOfView(View v) {
        int count = container.getChildCount();
        for (int i = 0; i < count; i++) {
            if (container.getChildAt(i) == v)
                return i;
        }
        return -1;
    }

    /**
     * Walks every tab: the one at index is scrolled to, checked and reported as selected, and
     * every other tab is unchecked and reported as unselected. An index out of range, such as -1,
     * leaves all tabs unselected.
     */
    public final void selectTab(int index, TabListener listener) {
        if (tabs == null)
            return;
        int count = tabs.size();
        for (int i = 0; i < count; i++) {
            TabHolder tab = tabs.get(i);
            if (index == i) {
                int childCount = container.getChildCount();
                if (i >= 0 && i < childCount) {
                    View v = container.getChildAt(i);
                    int left = v.getLeft();
                    // Scrolls so the tab's left edge sits at the left of the view; before layout,
                    // getLeft is 0.
                    smoothScrollTo(left, 0);
                }
                if (tab.view instanceof Checkable)
                    ((Checkable) tab.view).setChecked(true);
                if (null != listener)
                    listener.onTabSelect(tab);
            } else {
                if (tab.view instanceof Checkable)
                    ((Checkable) tab.view).setChecked(false);
                if (null != listener)
                    listener.onTabUnselect(tab);
            }
        }
        // The last tab's arrow is hidden after every selection, so that tab's arrowView must
        // exist.
        if (count>0) {
            TabHolder lastTab = tabs.get(count - 1);
            lastTab.arrowView.setVisibility(GONE);
        }
    }

    public void setIndicatorItem(int index) {
        // Passing null selects the tab without notifying the listener.
        selectTab(index, null);
    }

    public void setIndicatorItemOnGlobalLayout(int index) {
        this.pendingIndicatorIndex = index;
        // Waits for a layout pass so the selected tab's position is known when scrolling to it.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setFirstOffset(int offset) {
        this.firstOffset = offset;
    }

    public void setListener(TabListener l) {
        this.listener = l;
    }

    @Override
    public void onClick(View v) {
        // A view not in the container gives -1, which unselects all tabs.
        int index = indexOfView(v);
        selectTab(index, listener);
    }

    @Override
    public void onGlobalLayout() {
        selectTab(pendingIndicatorIndex, null);
        // Removed after the first call, so the deferred selection runs once per request.
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public boolean onLongClick(View view) {
        int index = indexOfView(view);
        // Returns false for an unknown view; for a known tab the long click is consumed even when
        // no listener is set.
        if (tabs == null || index < 0 || index >= tabs.size())
            return false;
        if (listener != null) {
            final TabHolder tab = tabs.get(index);
            listener.onLongClick(tab);
        }
        return true;
    }

    /**
     * Holds a tab's root view, its title and arrow views, and a caller tag that indexOfTag
     * searches.
     */
    public static class TabHolder {
        public Object tag;
        public final View view;
        public TextView titleView;
        public ImageView arrowView;

        public TabHolder(View v) {
            this.view = v;
        }
    }

    public interface TabListener {
        void onTabSelect(TabHolder tabHolder);

        void onTabUnselect(TabHolder tabHolder);

        void onLongClick(TabHolder tabHolder);
    }
}
