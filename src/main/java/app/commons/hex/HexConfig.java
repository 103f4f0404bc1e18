/*
 * Mutable hex settings: 3 columns, offsets 0, no formatter, rows null and disabled by default.
 */
package app.commons.hex;

import content.Buffer2;

import java.util.List;

public final class HexConfig {

    /**
     * Number of columns
     */
    public int columns = 3;
    public List rows;

    public Buffer2 formatter = null;

    /**
     * Start offset
     */
    public long startOffset = 0;

    /**
     * End offset
     */
    public long endOffset = 0;

    public boolean enabled = false;
}
