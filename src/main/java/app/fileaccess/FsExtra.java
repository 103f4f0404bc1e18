package app.fileaccess;

/**
 * What a StorageHandle hands out through getPassword; users cast it to the class they expect (the
 * archive password lookup, app.operation.LazyName).
 */
public interface FsExtra {
}
