/*
 * Maps a slice of a ByteSource, starting at index, onto the absolute span [start, end) of a larger
 * stream.
 */
package app.dorvilin;

public final class ChunkRange {
    public final long end;
    public final int index;
    public final ByteSource source;
    public final long start;

    public ChunkRange(ByteSource byteSource, int index, long start, int length) {
        this.source = byteSource;
        this.index = index;
        this.start = start;
        this.end = start + (long) length;
    }
}
