/*
 * Wraps another IterSource and hands back its iterators crossed over, so asking for clipped ranges
 * yields the source's entries and asking for entries yields its clipped ranges. Nothing is cached;
 * each call goes straight to the source.
 */
package mapping;

import app.iter.IterSource;

import java.util.Iterator;

/**
 * Swaps the source's two iterators: a source whose entries are the matched ranges (diffCleaned's
 * kind 18) hands them on as its clipped ranges, and its gaps as its entries.
 */
public final class RangeMapper implements IterSource {
    public final int kind;
    public final IterSource source;

    public RangeMapper(int kind, IterSource source) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Iterator clippedIterator() {
        return source.entryIterator();
    }

    @Override
    public final Iterator entryIterator() {
        return source.clippedIterator();
    }
}
