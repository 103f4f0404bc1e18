package app.archive;

import app.fileaccess.StorageHandle;
import androidx.databinding.BaseObservable;

/**
 * Item for a storage handle; title is copied once at construction and does not follow later
 * encoding changes of the source.
 */
public final class ArchiveNameItem extends BaseObservable {
    public final StorageHandle source;
    public String title;

    public ArchiveNameItem(StorageHandle source) {
        this.source = source;
        this.title = source.getEncoding();
    }
}
