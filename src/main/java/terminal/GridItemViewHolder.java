package terminal;

import android.view.View;

import app.ui.binding.RepeatButtonBinding;

import recycler.BaseViewHolder;

/**
 * View holder for a grid cell; the binding is set after construction.
 */
public final class GridItemViewHolder extends BaseViewHolder {
    public RepeatButtonBinding gridItem;

    public GridItemViewHolder(View view) {
        super(view);
    }
}
