/*
 * Immutable holder pairing a value with an int index and a long offset.
 */
package app.dorvilin;

public final class PositionedValue {
    public final int index;
    public final long offset;
    public final Object value;

    public PositionedValue(Object value, int index, long offset) {
        this.value = value;
        this.index = index;
        this.offset = offset;
    }
}
