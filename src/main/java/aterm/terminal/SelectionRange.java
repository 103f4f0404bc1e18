/*
 * Start and end cells of a terminal selection, as rows and columns.
 */
package aterm.terminal;

public final class SelectionRange {
    public int startRow;
    public int endRow;
    public int startColumn;
    public int endColumn;
}
