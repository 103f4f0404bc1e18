/*
 * RecyclerView row holder for a ClickCopyTextBinding page; binding starts null and is public, so
 * it is set after construction.
 */
package app.dialog;

import android.view.View;

import app.ui.binding.ClickCopyTextBinding;

import androidx.recyclerview.widget.RecyclerView;

public final class PageViewHolder extends RecyclerView.ViewHolder {

    public ClickCopyTextBinding binding;

    public PageViewHolder(View itemView) {
        super(itemView);
    }
}
