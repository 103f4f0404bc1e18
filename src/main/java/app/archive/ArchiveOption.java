package app.archive;

import app.observable.ObservableItem;

/**
 * Plain bindable option row; all fields start empty or false.
 */
public final class ArchiveOption extends ObservableItem {
    public CharSequence label;
    public CharSequence summary;
    public String value;
    public String key;
    public boolean checked;
}
