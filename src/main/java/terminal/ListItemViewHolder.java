/*
 * Holds one RecyclerView list row and its CheckableButtonBinding. The constructor only hands the
 * view to the base holder, so listItem stays null until its creator assigns it.
 */
package terminal;

import android.view.View;

import app.ui.binding.CheckableButtonBinding;

import androidx.recyclerview.widget.RecyclerView;

public final class ListItemViewHolder extends RecyclerView.ViewHolder {
    public CheckableButtonBinding listItem;

    public ListItemViewHolder(View view) {
        super(view);
    }
}
