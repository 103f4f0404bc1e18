package app.files;

import app.sort.AttributeComparator;
import file.order.CompositeComparator;
import app.sort.FileComparator;
import file.order.NameComparator;

import java.util.Comparator;

public abstract class SortOrders {
    public static final CompositeComparator nameAscOrder = new CompositeComparator(new Comparator[]{AttributeComparator.FOLDERS_FIRST,
            NameComparator.NAME_ASC});
    public static final CompositeComparator nameDescOrder = new CompositeComparator(new Comparator[]{AttributeComparator.FOLDERS_FIRST,
            NameComparator.NAME_DESC});
    public static final CompositeComparator sizeAscOrder = new CompositeComparator(new Comparator[]{AttributeComparator.FOLDERS_FIRST,
            AttributeComparator.SIZE_ASC});
    public static final CompositeComparator sizeDescOrder = new CompositeComparator(new Comparator[]{AttributeComparator.FOLDERS_FIRST,
            AttributeComparator.SIZE_DESC});
    public static final CompositeComparator dateAscOrder = new CompositeComparator(new Comparator[]{AttributeComparator.FOLDERS_FIRST,
            AttributeComparator.DATE_ASC});
    public static final CompositeComparator dateDescOrder = new CompositeComparator(new Comparator[]{AttributeComparator.FOLDERS_FIRST,
            AttributeComparator.DATE_DESC});
    public static final CompositeComparator typeAscOrder = new CompositeComparator(new Comparator[]{AttributeComparator.FOLDERS_FIRST,
            NameComparator.TYPE_ASC});
    public static final CompositeComparator typeDescOrder = new CompositeComparator(new Comparator[]{AttributeComparator.FOLDERS_FIRST,
            NameComparator.TYPE_DESC});

    // Maps a descending order to its ascending counterpart; other values are returned unchanged.
    public static int toSortIndex(int order) {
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
        return key == 2 || key == 4
                || key == 6 || key == 8
                || key == 12 || key == 14
                || key == 16 || key == 18;
    }

    // Orders 1-8 put AttributeComparator.FOLDERS_FIRST ahead; orders 11-18 use the single comparator.
    public static FileComparator getOrder(int id) {
        // Unknown ids, including 1, fall back to folders-first name ascending.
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
                return NameComparator.NAME_ASC;
            case 12:
                return NameComparator.NAME_DESC;
            case 13:
                return AttributeComparator.SIZE_ASC;
            case 14:
                return AttributeComparator.SIZE_DESC;
            case 15:
                return AttributeComparator.DATE_ASC;
            case 16:
                return AttributeComparator.DATE_DESC;
            case 17:
                return NameComparator.TYPE_ASC;
            case 18:
                return NameComparator.TYPE_DESC;
            default:
                return nameAscOrder;
        }
    }
}
