package app.commons.hex;

import android.text.NoCopySpan;

/**
 * A span that marks a selection offset; it is a NoCopySpan, so it is not carried over when the
 * text is copied.
 */
public final class SelectionSpan implements NoCopySpan {
    /**
     * Time of the last touch down
     */
    public long downTime;
    public boolean active;
}
