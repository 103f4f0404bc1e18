/*
 * Two iterators over the same data that MergeIterator interleaves, each yielding RangePair values.
 */
package app.iter;

import java.util.Iterator;

public interface IterSource {

    Iterator clippedIterator();

    Iterator entryIterator();
}
