package com.dratenex.openapi.hex.template;

import java.util.Arrays;

/**
 * Read-only view of size bytes starting at start in source; every access reads from source again.
 */
public class LazyByteArray {
    public final ByteInput source;
    public final long start;
    public final long size;

    public LazyByteArray(ByteInput source, final long start, final long size) {
        this.source = source;
        this.start = start;
        this.size = size;
    }

    /**
     * source and target length equal
     */
    public boolean equals(final byte[] targetBytes) {
        // Sizes above Integer.MAX_VALUE cannot fit a Java array, so such a view never compares
        // equal.
        if (targetBytes == null || size > Integer.MAX_VALUE) {
            return false;
        }

        final var thisLen = (int) size;
        var bytes = source.bytesAt(start, thisLen);
        return Arrays.equals(bytes, targetBytes);
    }

    /**
     * @param index index
     * @return the byte at index
     */
    public byte get(final int index) {
        // Only the upper bound is checked here, so a negative index reaches source.i8At before
        // start.
        if (index >= size) {
            throw new ArrayIndexOutOfBoundsException("" + index);
        }
        final long readPosition = start + index;
        return source.i8At(readPosition);
    }

    /**
     * Always throws, the array is read-only.
     *
     * @param index index
     * @param value value
     */
    public void set(final int index, final byte value) {
        throw new RuntimeException("Lazy byte array readonly");
    }

    public long length() {
        return size;
    }
}
