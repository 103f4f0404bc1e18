/*
 * Horizontally scrolling strip of tabs, inflated from path_item_view into one LinearLayout, whose
 * ViewHolders are kept in items in the same order as the container's children. selectItem checks
 * the chosen tab, unchecks the rest, scrolls to the chosen tab's left edge, reports it through the
 * callback and hides the last tab's icon. Taps and long presses find the pressed tab's index by
 * identity and go to selectItem or to the listener's onBind; a selection can also wait for the
 * next global layout.
 */
package com.dratenex.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Checkable;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import in.mfile.R;

import java.util.ArrayList;

import app.ui3.ViewHolder;
import app.ui3.ViewHolderCallback;

public class ScrollTabLayout extends HorizontalScrollView
        implements View.OnClickListener, View.OnLongClickListener, ViewTreeObserver.OnGlobalLayoutListener {

    public final LayoutInflater inflater = LayoutInflater.from(getContext());
    public ViewHolderCallback listener;

    public final LinearLayout tabContainer;
    public ArrayList items;

    public int indicatorIndex;

    public int firstOffset;

    public ScrollTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        setHorizontalScrollBarEnabled(false);
        // fillViewport stretches the container to the viewport width when the tabs are narrower
        // than it.
        setFillViewport(true);
        setWillNotDraw(false);

        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        final LinearLayout.LayoutParams containerParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tabContainer.setLayoutParams(containerParams);

        this.addView(tabContainer);
    }

    public final ViewHolder createTab() {
        final LayoutInflater inflater = this.inflater;
        // With a null root the attach flag has no effect, the item view comes back unattached and
        // its root layout params are dropped; addTab supplies new ones.
        View itemView = inflater.inflate(R.layout.path_item_view, null, true);
        ViewHolder viewHolder = new ViewHolder(itemView);
        // createTab does not add the tab; the caller must pass the holder to addTab.
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        viewHolder.titleView = itemView.findViewById(R.id.tv_text);
        viewHolder.iconView = itemView.findViewById(R.id.icon);
        return viewHolder;
    }

    public final void addTab(ViewHolder viewHolder) {
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

        if (items == null) {
            items = new ArrayList();
        }

        // Only the first tab gets firstOffset as start padding, so setFirstOffset must be called
        // before the first addTab to take effect.
        if (items.isEmpty()) {
            TextView textView = viewHolder.titleView;
            textView.setPaddingRelative(firstOffset, textView.getPaddingTop(), textView.getPaddingEnd(), textView.getPaddingBottom());
        }

        tabContainer.addView(viewHolder.itemView, p);
        items.add(viewHolder);
    }

    public final void selectItem(int index, ViewHolderCallback callback) {
        if (items == null) {
            return;
        }
        int n = items.size();
        for (int i = 0; i < n; i++) {
            ViewHolder item = (ViewHolder) items.get(i);
            if (index == i) {
                int childCount = tabContainer.getChildCount();
                // Checked against the real child count, since items and the container are separate
                // lists. Example: widths 100, 140 and 90 put tab 2 at left 240, and smoothScrollTo
                // clamps that to the largest scroll offset.
                if (i >= 0 && i < childCount) {
                    View child = tabContainer.getChildAt(i);
                    int x = child.getLeft();
                    smoothScrollTo(x, 0);
                }
                View view = item.itemView;
                if (view instanceof Checkable) {
                    Checkable checkable = (Checkable) view;
                    checkable.setChecked(true);
                }

                if (callback != null) {
                    // Called once per selection, with the chosen tab's holder, after it is
                    // checked.
                    callback.onRecycle(item);
                }
            } else {
                View view = item.itemView;
                if (view instanceof Checkable) {
                    Checkable checkable = (Checkable) view;
                    checkable.setChecked(false);
                }
            }
        }

        // The last tab's icon is hidden on every selection, even when index matches no tab.
        if (n > 0) {
            ((ViewHolder) items.get(n - 1)).iconView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onClick(View v) {
        final LinearLayout tabContainer = this.tabContainer;
        final int count = tabContainer.getChildCount();
        // -1 stays if the view is not a direct child; selectItem then unchecks every tab and calls
        // no callback.
        int index = -1;
        for (int i = 0; i < count; i++) {
            if (tabContainer.getChildAt(i) == v) {
                index = i;
                break;
            }
        }
        selectItem(index, this.listener);
    }

    @Override
    public final void onGlobalLayout() {
        // Runs after layout, so child left positions are real and the scroll lands on the tab; the
        // listener removes itself so later layouts keep the current selection.
        selectItem(indicatorIndex, null);
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public final boolean onLongClick(View v) {
        final LinearLayout tabContainer = this.tabContainer;
        final int count = tabContainer.getChildCount();
        int index = -1;
        for (int i = 0; i < count; i++) {
            if (tabContainer.getChildAt(i) == v) {
                index = i;
                break;
            }
        }

        final ArrayList items = this.items;
        if (items == null) {
            // Returning false leaves the long press unconsumed when no tab matches; once a tab is
            // found it is consumed even without a listener.
            return false;
        }
        if (index < 0 || index >= items.size()) {
            return false;
        }
        final ViewHolderCallback listener = this.listener;
        if (listener != null) {
            listener.onBind((ViewHolder) items.get(index));
        }
        return true;
    }

    public void setIndicatorItem(int index) {
        selectItem(index, null);
    }

    public void setIndicatorItemOnGlobalLayout(int index) {
        this.indicatorIndex = index;
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setListener(ViewHolderCallback listener) {
        this.listener = listener;
    }

    public void setFirstOffset(int firstOffset) {
        this.firstOffset = firstOffset;
    }
}
