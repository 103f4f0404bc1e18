package com.google.android.material.carousel;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stands in for Material's CarouselLayoutManager (Material 1.9 and later; the build has 1.2.1):
 * only the keyline refresh it posts after a size change, which lays the items out again.
 */
public class CarouselLayoutManager extends RecyclerView.LayoutManager {

    /**
     * With no onLayoutChildren override, this stub places no items. Material's
     * CarouselLayoutManager lays its items out along keylines.
     */
    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    public void refreshKeylineState() {
        requestLayout();
    }
}
