/*
 * Plain row object whose public fields hold the columns of one table row.
 */
package app.search;

/**
 * A row of the autocomplete database's `SearchTextItem` table: one remembered input of a kind
 * (type), in list order.
 */
public final class SearchTextItem {
    public long id;
    public String text;
    public int orderIndex;
    public int type;
    public int flags;
}
