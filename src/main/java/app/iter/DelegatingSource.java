/*
 * Implements IterSource by forwarding both iterator requests to the wrapped source unchanged.
 */
package app.iter;

import java.util.Iterator;

// Pass-through IterSource; MergeIterator merges both of its iterators.
public final class DelegatingSource implements IterSource {
    /**
     * MergeIterator's constructor reads this field directly and asks the wrapped source for its
     * iterators, without going through this wrapper's methods.
     */
    public final IterSource inner;

    public DelegatingSource(IterSource inner) {
        this.inner = inner;
    }

    @Override
    public final Iterator clippedIterator() {
        return inner.clippedIterator();
    }

    @Override
    public final Iterator entryIterator() {
        return inner.entryIterator();
    }
}
