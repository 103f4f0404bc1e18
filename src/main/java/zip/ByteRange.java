/*
 * Describes a run of file bytes by start and size. INVALID, with both set to -1, marks a record
 * that was not found.
 */
package zip;

/**
 * A run of bytes in a file, given by its start offset and its size.
 */
public final class ByteRange {
    // Stands for a record that was not found.
    public static final ByteRange INVALID = new ByteRange(-1L, -1L);

    public final long start;
    private final long size;

    public ByteRange(long start, long size) {
        this.start = start;
        this.size = size;
    }

    public long size() {
        return size;
    }
}
