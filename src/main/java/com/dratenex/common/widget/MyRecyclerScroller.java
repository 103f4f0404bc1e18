/*
 * A FrameLayout that hosts a full-size FastScrollView overlay and attaches a FastScroller to a
 * RecyclerView supplied later. Thumb and track drawables are read from XML only when the enabling
 * attribute is true; otherwise both stay null and are passed on as null. setupRecyclerView
 * detaches any earlier controller's listeners, builds a new controller shared with the overlay,
 * and registers a global layout listener.
 */
package com.dratenex.common.widget;

import scroll.FastScroller;
import scroll.FastScrollView;
import scroll.GlobalLayoutTask;
import scroll.ScrollStateListener;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import styles.Buffer2;

import java.util.ArrayList;

public class MyRecyclerScroller extends FrameLayout {
    public static int counter = 0;
    public final FastScrollView indicatorView;
    public StateListDrawable thumbDrawable;
    public Drawable trackDrawable;
    public FastScroller scrollController;

    public MyRecyclerScroller(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 0);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, Buffer2.MY_RECYCLER_SCROLLER, 0, 0);
            try {
                boolean enableScrollbar = ta.getBoolean(0, false);
                if (enableScrollbar) {
                    // The thumb attribute must resolve to a StateListDrawable, or this cast throws
                    // ClassCastException.
                    thumbDrawable = (StateListDrawable) ta.getDrawable(1);
                    trackDrawable = ta.getDrawable(2);
                }
            } finally {
                ta.recycle();
            }
        }
        indicatorView = new FastScrollView(context);
        // Added in the constructor, so the overlay exists before setupRecyclerView links it to a
        // controller.
        addView(indicatorView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void setupRecyclerView(RecyclerView recyclerView) {
        final FastScroller sc = scrollController;
        // Detach the previous controller from its RecyclerView
        if (null != sc) {
            final RecyclerView rv = sc.recyclerView;
            final ScrollStateListener sl = sc.scrollListener;
            // Removing the old scroll and item-touch listeners stops the replaced controller from
            // reacting to its RecyclerView.
            rv.removeOnScrollListener(sl);
            rv.removeOnItemTouchListener(sc);
        }
        // The overlay and this view share one controller through the same assignment.
        indicatorView.mScroller = scrollController = new FastScroller(indicatorView, recyclerView, thumbDrawable, trackDrawable);

        getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutTask(0, this));
    }
}
