/*
 * A RecyclerView grid layout manager with its span count set at construction and layout reversal
 * off; it differs from its superclass only in its layout pass.
 */
package com.dratenex.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

import androidx.recyclerview.widget.RecyclerView;


public class FixedGridLayoutManager extends GridLayoutManager {

    /**
     * A null context with no orientation gives a vertical grid.
     */
    public FixedGridLayoutManager(int spanCount) {
        super(null, spanCount);
    }

    public FixedGridLayoutManager(int spanCount, int orientation) {
        super(null, spanCount, orientation, false);
    }

    public FixedGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // Exceptions thrown while laying out children are ignored
    @Override
    public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // Only Exception subclasses are caught; Errors still propagate, and a failed pass
            // returns normally with whatever the superclass laid out before the throw.
            super.onLayoutChildren(recycler, state);
        } catch (Exception ignored) {
        }
    }
}
