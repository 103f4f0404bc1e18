/*
 * Immutable record of three longs, set once in the constructor and read directly through its
 * public fields; it has no behaviour of its own.
 */
package app.archive2;

/**
 * One MediaStore row as MediaStoreFileSystem keeps it by path: the row id (for deletes), the
 * modification time in milliseconds and the size in bytes.
 */
public final class CachedFileInfo {
    public final long id;
    public final long lastModified;
    public final long size;

    public CachedFileInfo(long id, long lastModified, long size) {
        this.id = id;
        this.lastModified = lastModified;
        this.size = size;
    }
}
