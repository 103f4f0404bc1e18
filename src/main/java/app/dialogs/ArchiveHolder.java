package app.dialogs;

import app.ui.binding.ColoredLinkBinding;

import recycler.BaseViewHolder;

/**
 * Keeps the row binding so the row can be rebound without looking up views again.
 */
public final class ArchiveHolder extends BaseViewHolder {
  public final ColoredLinkBinding archive;

  public ArchiveHolder(final ColoredLinkBinding itemView) {
    super(itemView.root);
    archive = itemView;
  }
}
