/*
 * Iterable over a LinkedList of items, with a separate HashSet of names that iteration never
 * reads.
 */
package app.mount;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

public final class TaskList implements Iterable {
    public final LinkedList items = new LinkedList<>();
    public final HashSet names = new HashSet<>();

    @Override
    public final Iterator iterator() {
        return items.iterator();
    }
}
