/*
 * Implements IterSource by building a fresh RunCursor from source on every iterator request. As a
 * result the entry and clipped iterators each walk an independent cursor. kind chooses the cursor
 * class, entryIterator yields the cursor's ranges directly, and clippedIterator yields the gaps
 * between them, bounded by width and height.
 */
package app.iter;

import java.util.Collection;
import java.util.Iterator;

import app.diff.DiffChange;
import app.photo.ImageAdapterHost;
import app.db.statements.DatabaseOpener;

public final class SourceHolder implements IterSource {
    public final int kind;
    public final int width;
    public final int height;
    public final Object source;

    public SourceHolder(Object source, int width, int height, int kind) {
        this.kind = kind;
        this.width = width;
        this.height = height;
        this.source = source;
    }

    // Kind 0 reads a DiffChange, any other kind a collection
    public final RunCursor createSource() {
        switch (kind) {
            case 0:
                // source is cast without a check, so kind must agree with the object's actual type
                // or a ClassCastException is thrown.
                var adapter = new ImageAdapterHost();
                adapter.target = (DiffChange) source;
                return adapter;
            default:
                return new DatabaseOpener((Collection) source);
        }
    }

    @Override
    public final Iterator clippedIterator() {
        // width becomes the RangeIterator's end row and height its end column, which is where the
        // final gap stops.
        return new RangeIterator(createSource(), width, height);
    }

    @Override
    public final Iterator entryIterator() {
        return new CursorIterator(createSource()); }
}
