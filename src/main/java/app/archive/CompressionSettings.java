package app.archive;

import app.files.SortOrders;
import androidx.databinding.BaseObservable;

/**
 * Splits each packed int into a sort index and a flag.
 */
public final class CompressionSettings extends BaseObservable {
    public final ViewMode source;
    public ViewMode target;
    public final int method;
    public final boolean multiVolume;
    public int level;
    public boolean encrypted;
    public boolean sorted;

    public CompressionSettings(ViewMode source, ViewMode target, int method, int level, boolean locked) {
        this.source = source;
        this.target = target;
        // method and multiVolume both come from the same int, as do level and encrypted below.
        this.method = SortOrders.toSortIndex(method);
        this.multiVolume = SortOrders.isSortKey(method);
        this.level = SortOrders.toSortIndex(level);
        this.encrypted = SortOrders.isSortKey(level);
        this.sorted = locked;
    }
}
