/*
 * Orders FilePath values in one of two ways, chosen by mode: by running several comparators in
 * turn and taking the first non-zero result, or by reversing one SortComparator through swapped
 * arguments. The comparators field holds an array in mode 0 and a single comparator in mode 1, and
 * compare and toString both cast it to match the mode.
 */
package file.order;

import app.vfs.FilePath;

import java.io.Serializable;
import java.util.Comparator;

// Mode 0 chains several comparators; mode 1 reverses a single one.
public final class CompositeComparator extends SortComparator implements Serializable {
    public final int mode;
    public final Object comparators;

    public CompositeComparator(SortComparator comparator) {
        super(0);
        this.mode = 1;
        this.comparators = comparator;
    }

    public CompositeComparator(Comparator[] comparators) {
        super(0);
        this.mode = 0;
        // The caller's array is copied into a new one, so later changes to the caller's array do
        // not change this ordering.
        Comparator[] arr = new Comparator[comparators.length];
        System.arraycopy(comparators, 0, arr, 0, comparators.length);
        this.comparators = arr;
    }

    @Override
    public int compare(Object o1, Object o2) {
        switch (mode) {
            case 0: {
                int result = 0;
                FilePath t1 = (FilePath) o1;
                FilePath t2 = (FilePath) o2;
                // With an empty array the loop never runs and 0 is returned, so every pair
                // compares equal.
                for (Comparator comparator : (Comparator[]) this.comparators) {
                    if ((result = comparator.compare(t1, t2)) != 0) {
                        return result;
                    }
                }
                return result;
            }
            default: {
                FilePath t1 = (FilePath) o1;
                FilePath t2 = (FilePath) o2;
                // Swapping t1 and t2 flips the order: if the wrapped comparator puts a before b,
                // this one puts b before a.
                return ((SortComparator) comparators).compare(t2, t1);
            }
        }
    }

    @Override
    public String toString() {
        switch (mode) {
            case 0: {
                Comparator[] comparators = (Comparator[]) this.comparators;
                StringBuilder sb = new StringBuilder();
                // Produces text such as the class simple name followed by the comma-separated
                // comparators in braces.
                sb.append(super.toString()).append('{');
                for (int i = 0; i < comparators.length; i++) {
                    if (i > 0) {
                        sb.append(',');
                    }
                    sb.append(comparators[i]);
                }
                sb.append('}');
                return sb.toString();
            }
            default: {
                return super.toString() + "[" + comparators.toString() + "]";
            }
        }
    }
}
