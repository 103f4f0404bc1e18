/*
 * A search history entry whose identity rests on text and type; rank and flags can change and are
 * left out of equals and hashCode, so reordering never changes equality.
 */
package entity;

/**
 * One remembered search text (a row of SearchTextItem): the text, the history it belongs to
 * (type) and its place in that history (rank, 0 first). Two entries are equal when text and type
 * are.
 */
public final class RankedText {
    public final long id;
    public final String text;
    public final int type;
    public int rank;
    public int flags;

    /**
     * The id puts type in the high 32 bits and the text hash in the low 32, masked so a negative
     * hash does not spill into the type bits; e.g. type 1 with hash 0x10 gives 0x100000010. text
     * must be non-null.
     */
    public RankedText(String text, int type) {
        this.text = text;
        this.type = type;
        // The row key follows from text and type, so the same text in one history is one row.
        this.id = ((long) type << 32) ^ (text.hashCode() & 0xFFFFFFFFL);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RankedText)) return false;
        RankedText other = (RankedText) o;
        return type == other.type && text.equals(other.text);
    }

    @Override
    public int hashCode() {
        // Consistent with equals, since both use only text and type.
        return text.hashCode() * 31 + type;
    }
}
