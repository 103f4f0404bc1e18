/*
 * Turns a RunCursor into an Iterator. Each next() returns a RangePair built from the cursor's four
 * current values, then advances the cursor.
 */
package app.iter;

import java.util.Iterator;

import ranges.RangePair;

public final class CursorIterator implements Iterator {
    public final RunCursor cursor;

    public CursorIterator(RunCursor cursor) {
        this.cursor = cursor;
    }

    @Override
    public final boolean hasNext() {
        return cursor.hasCurrent();
    }

    @Override
    public final Object next() {
        RunCursor cursor = this.cursor;
        // All four values are read before cursor.next(), so the pair describes the range that was
        // current when next() was called.
        RangePair result = new RangePair(cursor.getRow(), cursor.getStartRow(), cursor.getCol(), cursor.getStartCol());
        cursor.next();
        return result;
    }
}
