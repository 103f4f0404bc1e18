/*
 * Presents a fixed array of enum constants as a read-only Kotlin list of enum entries. Its
 * membership and index lookups assume each constant sits at the array index equal to its own
 * ordinal.
 */
package enumlist;

import app.notify.Messages;

import kotlin.collections.AbstractList;
import kotlin.enums.EnumEntries;

import java.io.Serializable;

public final class FixedEnumList extends AbstractList implements EnumEntries, Serializable {
    public final Enum[] values;

    public FixedEnumList(Enum[] values) {
        super();
        this.values = values;
    }

    @Override
    public Object get(int index) {
        final Enum[] values = this.values;
        final int size = values.length;
        // An out-of-range index, such as 5 for a three-element array, throws with a message built
        // from both the index and the size.
        if (index < 0 || index >= size) throw new IndexOutOfBoundsException(Messages.concat(index, size, "index: ", ", size: "));
        return values[index];
    }

    @Override
    public boolean contains(Object obj) {
        if (obj instanceof Enum) {
            final Enum value = (Enum) obj;
            final int ordinal = value.ordinal();
            final Enum[] values = this.values;
            // The lookup takes constant time: it uses the ordinal as the index and then confirms
            // by identity. A constant of another enum whose ordinal is out of range or lands on a
            // different element gives false instead of throwing.
            return ordinal >= 0 && ordinal < values.length && values[ordinal] == value;
        } else return false;
    }

    @Override
    public int indexOf(Object obj) {
        if (obj instanceof Enum) {
            final Enum value = (Enum) obj;
            final int ordinal = value.ordinal();
            final Enum[] values = this.values;
            return ordinal >= 0 && ordinal < values.length && values[ordinal] == value ? ordinal : -1;
        } else return -1;
    }

    @Override
    public int lastIndexOf(Object obj) {
        // A match is only ever sought at the ordinal position, so the last index is always the
        // same as the one indexOf finds.
        return (obj instanceof Enum) ? indexOf((Enum) obj) : -1;
    }

    @Override
    public int getSize() {
        return values.length;
    }
}
