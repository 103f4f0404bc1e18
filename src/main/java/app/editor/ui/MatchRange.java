/*
 * Holds a start int and an end int with a StringBuilder, all fixed at construction.
 */
package app.editor.ui;

public final class MatchRange {
    public final int start;
    public final StringBuilder buffer;
    public final int end;

    public MatchRange(int start, StringBuilder text, int end) {
        this.start = start;
        this.buffer = text;
        this.end = end;
    }
}
