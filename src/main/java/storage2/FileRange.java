/*
 * Holds the start offset and size of a byte range as fixed values; neither is checked, so callers
 * keep them consistent.
 */
package storage2;

/**
 * A byte range of a file: start offset and size. EMPTY is the empty range at offset 0.
 */
public final class FileRange {
    public static final FileRange EMPTY = new FileRange(0, 0);

    public final long start;
    public final long size;

    public FileRange(long start, long size) {
        this.start = start;
        this.size = size;
    }
}
