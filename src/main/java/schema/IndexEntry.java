/*
 * Carries one foreign-key column pair, so sorting a list of these groups each key's columns
 * together in column order.
 */
package schema;

/**
 * One row of SQLite's PRAGMA foreign_key_list: the key's id, the column's position within the
 * key, and the column pair from -> to. Rows sort by id, then by position.
 */
public final class IndexEntry implements Comparable<IndexEntry> {
    public final int id;
    public final int seq;
    public final String from;
    public final String to;

    public IndexEntry(int id, int seq, String from, String to) {
        this.id = id;
        this.seq = seq;
        this.from = from;
        this.to = to;
    }

    @Override
    public int compareTo(IndexEntry other) {
        // Equal ids fall through to the position, so (1,2) sorts after (1,0) and before (2,0).
        int byId = id - other.id;
        return byId == 0 ? seq - other.seq : byId;
    }
}
