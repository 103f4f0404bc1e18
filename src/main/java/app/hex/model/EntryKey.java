/*
 * Equality and hashing use only text, so the row fields (id, type, rank, flags) never affect
 * lookups in hash collections.
 */
package app.hex.model;

/**
 * The key of a history entry: its text. Keys with the same text are equal.
 */
public final class EntryKey {
    public final String text;

    public EntryKey(String text) {
        this.text = text;
    }

    @Override
    public boolean equals(Object o) {
        // text must not be null, or equals throws NullPointerException.
        return o instanceof EntryKey && text.equals(((EntryKey) o).text);
    }

    @Override
    public int hashCode() {
        return text.hashCode();
    }

    /**
     * As a row of the SearchTextItem table (the remembered search texts): the row id, the history
     * it belongs to (type), its place in that history (rank, 0 first) and its flags.
     */
    public long id;
    public int type;
    public int rank;
    public int flags;

    public EntryKey(String text, int type) {
        this(text);
        // Worked id for type 1 and a text whose hashCode is -1: (1 << 32) ^ 0xFFFFFFFF =
        // 0x1FFFFFFFF. The mask stops a negative hash from filling the high half where the type
        // sits.
        this.type = type;
        // The row id follows from text and type, so the same text in one history is one row.
        this.id = ((long) type << 32) ^ (text.hashCode() & 0xFFFFFFFFL);
    }
}
