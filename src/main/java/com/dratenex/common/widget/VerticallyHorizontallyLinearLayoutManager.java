/*
 * Lays out RecyclerView children as LinearLayoutManager does, but catches and drops any Exception
 * thrown during a layout pass so it never reaches the RecyclerView.
 */
package com.dratenex.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class VerticallyHorizontallyLinearLayoutManager extends LinearLayoutManager {

    public VerticallyHorizontallyLinearLayoutManager(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // A throwing pass ends quietly and leaves the children as it left them; Errors are not
            // caught.
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
        }
    }
}
