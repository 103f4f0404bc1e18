/*
 * Plain mutable holder for a start and end position and their limits.
 */
package app.commons.hex;

public final class Segment {
    public long start;
    public long end;
    public long startLimit;
    public long endLimit;
}
