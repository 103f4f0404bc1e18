/*
 * Saved connection entry that refers back to the model listing it.
 */
package connections;

/**
 * A saved connection; owner is the list model that shows it.
 */
public final class Connection {
    public ConnectionListModel owner;
}
