package app.sidebar;

import app.ui.binding.ItemHeaderBinding2;

import recycler.BaseViewHolder;

/**
 * Holds the binding of one bookmark child row.
 */
public final class BookmarkViewHolder extends BaseViewHolder {
    public final ItemHeaderBinding2 binding;

    public BookmarkViewHolder(ItemHeaderBinding2 itemHeaderBinding2) {
        super(itemHeaderBinding2.root);
        this.binding = itemHeaderBinding2;
    }
}
