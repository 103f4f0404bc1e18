/*
 * Holds a fixed kind and a list of entries that callers assign; the constructor leaves entries
 * null.
 */
package tables;

import java.util.List;

/**
 * Listeners of an ImageGridAdapter's fragment transactions (kind 2), kept in entries.
 */
public final class ResourceTable {
    public final int kind;
    public List entries;

    public ResourceTable(int kind, byte marker) {
        this.kind = kind;
    }
}
