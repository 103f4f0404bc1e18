/*
 * Inclusive byte span that sorts by its start offset.
 */
package ranges;

/**
 * A run of bytes in a file, made from its start and length; end is the last byte inside it.
 * Ranges sort by start.
 */
public final class Range implements Comparable<Range> {
    public final long start;
    public final long end;

    public Range(long start, long length) {
        this.start = start;
        // Start 10 and length 5 give end 14; a length of 0 gives end start - 1, an empty range.
        this.end = start + length - 1L;
    }

    @Override
    public int compareTo(Range other) {
        // Only start is compared, so ranges that share a start compare equal whatever their ends.
        return Long.compare(this.start, other.start);
    }
}
