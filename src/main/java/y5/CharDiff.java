/*
 * Holds the changes of a character diff in a list and hands out that list's own iterator over
 * them.
 */
package y5;

import java.util.Iterator;
import java.util.List;

/**
 * The changes of a character diff, listed by iterator().
 */
public final class CharDiff {
    public final List changes;

    public CharDiff(List changes) {
        this.changes = changes;
    }

    public Iterator iterator() {
        return changes.iterator();
    }
}
