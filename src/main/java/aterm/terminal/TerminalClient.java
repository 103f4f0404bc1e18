/*
 * Receives the screen changes AbstractTerminal forwards from the emulator; onMoveRect gives the
 * destination before the source, and visible is 1 or 0.
 */
package aterm.terminal;

/**
 * Screen callbacks of a terminal to the view that shows it. Rows and columns are screen cells;
 * end values are exclusive.
 */
public interface TerminalClient {
    void onDamage(int startRow, int endRow, int startCol, int endCol);

    void onMoveRect(int destStartRow, int destEndRow, int destStartCol, int destEndCol,
                    int srcStartRow, int srcEndRow, int srcStartCol, int srcEndCol);

    void onMoveCursor(int oldRow, int oldCol, int row, int col, int visible);

    void onBell();
}
