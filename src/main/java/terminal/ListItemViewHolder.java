package terminal;

import android.view.View;

import app.ui.binding.CheckableButtonBinding;

import recycler.BaseViewHolder;

/**
 * View holder for a list row; the binding is set after construction.
 */
public final class ListItemViewHolder extends BaseViewHolder {
    public CheckableButtonBinding listItem;

    public ListItemViewHolder(View view) {
        super(view);
    }
}
