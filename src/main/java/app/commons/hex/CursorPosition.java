package app.commons.hex;

/**
 * The byte position pointed by the cursor.
 */
public final class CursorPosition {
    /**
     * Offset can equal the document length, which means the position just past the last byte.
     */
    public final long offset;
    /**
     * 0 for the high nibble and 1 for the low nibble.
     */
    public final int nibble;

    public CursorPosition(int nibble, long offset) {
        this.offset = offset;
        this.nibble = nibble;
    }
}
