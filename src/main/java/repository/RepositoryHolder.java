/*
 * Parallel arrays of compared values and their byte offsets, used to map diff positions back to
 * bytes.
 */
package repository;

import app.bytes.Utf8;

/**
 * The code points (or single bytes) a diff compares, each with the byte offset it starts at in its
 * text.
 */
public final class RepositoryHolder {
    public final int[] values;
    public final int[] offsets;
    public final boolean flag;

    public RepositoryHolder(int[] values, int[] offsets, boolean flag) {
        this.values = values;
        this.offsets = offsets;
        this.flag = flag;
    }

    /** The byte offset just after the value at index. */
    public int endOf(int index) {
        // For example, a value at offset 10 that encodes to 2 bytes gives 12; index must be valid
        // in both arrays.
        return offsets[index] + Utf8.encodedLength(values[index]);
    }
}
