package diff.ui;

import databinding.ObservableItem;

/** Observable state for diff options */
public final class DiffOptions extends ObservableItem {
    public int diffFlags;
    public int inlineFlags;
}
