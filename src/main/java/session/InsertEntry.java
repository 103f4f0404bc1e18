/*
 * Holds one insertable string; the field is final and set once.
 */
package session;

/**
 * An entry of the insert list; text is what a click inserts at the cursor.
 */
public final class InsertEntry {
    public final String text;

    public InsertEntry(String text) {
        this.text = text;
    }
}
