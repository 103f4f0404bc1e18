/*
 * A reusable buffer that getCellRun fills with one run of same-style cells; a caller allocates it
 * once and passes it in for each run of a row.
 */
package aterm.terminal;

/**
 * A run of screen cells that share one style, as read for drawing: the characters of up to
 * cellCapacity cells (a cell holds up to six chars: a character with its combining marks) and
 * the style they are drawn with.
 */
public final class ScreenCell {
    public final char[] chars;
    /** Number of chars used in chars. */
    public int charCount;
    /** Number of columns the run covers. */
    public int columnCount;
    /** Resolved colours (ARGB). */
    public int foreground;
    public int background;
    public boolean bold;
    public boolean italic;
    public boolean underline;
    public boolean strike;
    public boolean reverse;
    public boolean blink;
    public boolean invisible;
    public boolean dim;
    public final int cellCapacity;

    public ScreenCell(int charCapacity, int cellCapacity) {
        // getCellRun ends a run when a further code point might not fit in chars, so charCapacity
        // and cellCapacity both limit its length.
        this.chars = new char[charCapacity];
        this.cellCapacity = cellCapacity;
    }
}
