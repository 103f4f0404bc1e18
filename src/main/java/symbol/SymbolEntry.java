package symbol;

/**
 * One entry of the editor's symbol bar: the text it inserts.
 */
public final class SymbolEntry {
    public final String text;

    public SymbolEntry(String text) {
        this.text = text;
    }
}
