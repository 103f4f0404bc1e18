package app.dialogs;

import app.ui.binding.ColoredLinkBinding;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps the row binding so the row can be rebound without looking up views again.
 */
public final class ArchiveHolder extends RecyclerView.ViewHolder {
  public final ColoredLinkBinding archive;

  public ArchiveHolder(final ColoredLinkBinding itemView) {
    super(itemView.root);
    archive = itemView;
  }
}
