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
        return o instanceof EntryKey && text.equals(((EntryKey) o).text);
    }

    @Override
    public int hashCode() {
        return text.hashCode();
    }
}
