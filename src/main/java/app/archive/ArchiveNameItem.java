package app.archive;

import app.fileaccess.StorageHandle;
import app.observable.ObservableItem;

/**
 * Item for a storage handle; title is copied once at construction and does not follow later
 * renames of the source.
 */
public final class ArchiveNameItem extends ObservableItem {
    public final StorageHandle source;
    public String title;

    public ArchiveNameItem(StorageHandle source) {
        this.source = source;
        this.title = source.getName();
    }
}
