/*
 * Mutable row holder whose constructor also uses the path as the id; time and position start at
 * zero until they are assigned.
 */
package app.data;

/**
 * A row of the text editor database's `recents` table: a recently opened file, keyed by its path,
 * with when it was opened and the position last shown.
 */
public final class RecentEntry {
    public String id;
    public String path;
    public String name;
    public long time;
    public int position;

    public RecentEntry(String path, String name) {
        this.id = path;
        this.path = path;
        this.name = name;
    }
}
