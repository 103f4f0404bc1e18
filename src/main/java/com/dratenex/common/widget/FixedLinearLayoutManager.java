/*
 * A RecyclerView linear layout manager with orientation set at construction and reversal off; it
 * differs from its superclass only in its layout pass.
 */
package com.dratenex.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

import androidx.recyclerview.widget.RecyclerView;


public class FixedLinearLayoutManager extends LinearLayoutManager {

    public FixedLinearLayoutManager(int orientation) {
        super(null, orientation, false);
    }

    public FixedLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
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
