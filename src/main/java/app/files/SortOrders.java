/*
 * Maps integer sort ids to file comparators. Ids 1-8 and 11-18 come in pairs for name, size,
 * modification date and extension, the odd id ascending and the even id using the reversed
 * comparator; 1-8 return CompositeComparators that list FileAttributeComparator.DIRECTORY_FIRST
 * before the key comparator. toSortIndex and isSortKey split an id into its ascending base and its
 * direction, and getOrder returns the comparator.
 */
package app.files;

import file.order.FileAttributeComparator;
import file.order.CompositeComparator;
import file.order.SortComparator;
import file.order.NameComparator;

import java.util.Comparator;

public abstract class SortOrders {
    /**
     * Built once at class load, so getOrder hands out the same shared instance for an id on every
     * call.
     */
    public static final CompositeComparator nameAscOrder = new CompositeComparator(new Comparator[]{FileAttributeComparator.DIRECTORY_FIRST,
            NameComparator.NAME_ORDER});
    public static final CompositeComparator nameDescOrder = new CompositeComparator(new Comparator[]{FileAttributeComparator.DIRECTORY_FIRST,
            NameComparator.REVERSED_NAME_ORDER});
    public static final CompositeComparator sizeAscOrder = new CompositeComparator(new Comparator[]{FileAttributeComparator.DIRECTORY_FIRST,
            FileAttributeComparator.SIZE});
    public static final CompositeComparator sizeDescOrder = new CompositeComparator(new Comparator[]{FileAttributeComparator.DIRECTORY_FIRST,
            FileAttributeComparator.REVERSED_SIZE});
    public static final CompositeComparator dateAscOrder = new CompositeComparator(new Comparator[]{FileAttributeComparator.DIRECTORY_FIRST,
            FileAttributeComparator.LAST_MODIFIED});
    public static final CompositeComparator dateDescOrder = new CompositeComparator(new Comparator[]{FileAttributeComparator.DIRECTORY_FIRST,
            FileAttributeComparator.REVERSED_LAST_MODIFIED});
    public static final CompositeComparator typeAscOrder = new CompositeComparator(new Comparator[]{FileAttributeComparator.DIRECTORY_FIRST,
            NameComparator.EXTENSION_ORDER});
    public static final CompositeComparator typeDescOrder = new CompositeComparator(new Comparator[]{FileAttributeComparator.DIRECTORY_FIRST,
            NameComparator.REVERSED_EXTENSION_ORDER});

    // Maps a descending order to its ascending counterpart; other values are returned unchanged.
    public static int toSortIndex(int order) {
        // For example 14, whose comparator is REVERSED_SIZE, becomes 13 with SIZE, and 1 or any
        // unknown id comes back as is.
        switch (order) {
            case 2:
                return 1;
            case 4:
                return 3;
            case 6:
                return 5;
            case 8:
                return 7;
            case 12:
                return 11;
            case 14:
                return 13;
            case 16:
                return 15;
            case 18:
                return 17;
            default:
                return order;
        }
    }

    // True for the descending orders.
    public static boolean isSortKey(int key) {
        // Must list exactly the ids toSortIndex lowers by one, so the two split an id into base
        // and direction consistently.
        return key == 2 || key == 4
                || key == 6 || key == 8
                || key == 12 || key == 14
                || key == 16 || key == 18;
    }

    // Orders 1-8 put FileAttributeComparator.DIRECTORY_FIRST ahead; orders 11-18 use the single comparator.
    public static SortComparator getOrder(int id) {
        // Id 1 has no case of its own and reaches the default, the same nameAscOrder returned for
        // 0, 9, 10 or any other unlisted id.
        switch (id) {
            case 2:
                return nameDescOrder;
            case 3:
                return sizeAscOrder;
            case 4:
                return sizeDescOrder;
            case 5:
                return dateAscOrder;
            case 6:
                return dateDescOrder;
            case 7:
                return typeAscOrder;
            case 8:
                return typeDescOrder;
            case 11:
                return NameComparator.NAME_ORDER;
            case 12:
                return NameComparator.REVERSED_NAME_ORDER;
            case 13:
                return FileAttributeComparator.SIZE;
            case 14:
                return FileAttributeComparator.REVERSED_SIZE;
            case 15:
                return FileAttributeComparator.LAST_MODIFIED;
            case 16:
                return FileAttributeComparator.REVERSED_LAST_MODIFIED;
            case 17:
                return NameComparator.EXTENSION_ORDER;
            case 18:
                return NameComparator.REVERSED_EXTENSION_ORDER;
            default:
                return nameAscOrder;
        }
    }
}
