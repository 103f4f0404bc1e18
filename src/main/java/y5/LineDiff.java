/*
 * Holds a line diff's changes in a list and walks them through that list's own iterator, in list
 * order.
 */
package y5;

import java.util.Iterator;
import java.util.List;

/**
 * The changes of a line diff, listed by iterator().
 */
public final class LineDiff {
    public final List changes;

    public LineDiff(List changes) {
        this.changes = changes;
    }

    public Iterator iterator() {
        return changes.iterator();
    }
}
