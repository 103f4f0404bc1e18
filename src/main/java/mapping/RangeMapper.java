package mapping;

import app.iter.IterSource;

import java.util.Iterator;

/**
 * Hands both iterators of the source on unchanged; kind records the role its caller gave it.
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
        return source.clippedIterator();
    }

    @Override
    public final Iterator entryIterator() {
        return source.entryIterator();
    }
}
