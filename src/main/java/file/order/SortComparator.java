/*
 * Abstract raw Comparator whose toString reports the concrete class's simple name.
 */
package file.order;

import java.util.Comparator;

public abstract class SortComparator implements Comparator {

    public SortComparator() {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }

    public SortComparator(int unused) {
    }
}
