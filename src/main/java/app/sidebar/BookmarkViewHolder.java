/*
 * Wraps a bookmark row's data binding and uses the binding's root view as the RecyclerView item
 * view.
 */
package app.sidebar;

import app.ui.binding.ItemHeaderBinding2;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class BookmarkViewHolder extends ViewHolder {
    public final ItemHeaderBinding2 binding;

    public BookmarkViewHolder(ItemHeaderBinding2 itemHeaderBinding2) {
        super(itemHeaderBinding2.root);
        this.binding = itemHeaderBinding2;
    }
}
