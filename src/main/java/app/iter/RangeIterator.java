/*
 * Walks a RunCursor and yields the gaps between its ranges as RangePair values. The last gap runs
 * up to (endRow, endCol). Position (curRow, curCol) starts at (0, 0). Each gap ends at the
 * cursor's getRow/getCol, and the position then jumps to the cursor's getStartRow/getStartCol.
 * Once the cursor is exhausted, one last pair reaches the end.
 */
package app.iter;

import java.util.Iterator;

import ranges.RangePair;

public final class RangeIterator implements Iterator {
    public int curRow = 0;
    public int curCol = 0;

    public final RunCursor cursor;
    public final int endRow;
    public final int endCol;

    public RangeIterator(RunCursor cursor, int endRow, int endCol) {
        this.cursor = cursor;
        this.endRow = endRow;
        this.endCol = endCol;

        // Skip a range that starts at the origin; no gap precedes it
        if (cursor.hasCurrent() && cursor.getRow() == 0 && cursor.getCol() == 0) {
            // For example, a first range at (0, 0) with start values (3, 1) leaves the first gap
            // beginning at (3, 1).
            this.curRow = cursor.getStartRow();
            this.curCol = cursor.getStartCol();
            cursor.next();
        }
    }

    @Override
    public final boolean hasNext() {
        // The trailing gap is produced only if the last range's start values differ from (endRow,
        // endCol). Once it is returned, the position equals the end and this becomes false.
        return cursor.hasCurrent() || curRow != endRow || curCol != endCol;
    }

    @Override
    public final Object next() {
        RunCursor cursor = this.cursor;
        if (cursor.hasCurrent()) {
            RangePair result = new RangePair(curRow, cursor.getRow(), curCol, cursor.getCol());
            this.curRow = cursor.getStartRow();
            this.curCol = cursor.getStartCol();
            cursor.next();
            return result;
        }

        RangePair result = new RangePair(curRow, endRow, curCol, endCol);
        this.curRow = endRow;
        this.curCol = endCol;
        return result;
    }
}
