/*
 * Pairs a raw ArrayList of items with a start index, both set once at construction.
 */
package app.ui;

import java.util.ArrayList;

public final class ListWithIndex {
    public final int startIndex;

    public final ArrayList items;

    public ListWithIndex(ArrayList arrayList, int i) {
        this.items = arrayList;
        this.startIndex = i;
    }
}
