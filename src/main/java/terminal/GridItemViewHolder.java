/*
 * Holds one RecyclerView grid cell and its RepeatButtonBinding. The constructor only hands the
 * view to the base holder, so gridItem stays null until its creator assigns it.
 */
package terminal;

import android.view.View;

import app.ui.binding.RepeatButtonBinding;

import androidx.recyclerview.widget.RecyclerView;

public final class GridItemViewHolder extends RecyclerView.ViewHolder {
    public RepeatButtonBinding gridItem;

    public GridItemViewHolder(View view) {
        super(view);
    }
}
