package app.commons.hex;

import android.text.NoCopySpan;

/**
 * A span that marks a cursor offset; it is a NoCopySpan, so it is not carried over when the text
 * is copied.
 */
public final class CursorSpan implements NoCopySpan {
    /**
     * Time of the last touch up
     */
    public long upTime;
}
