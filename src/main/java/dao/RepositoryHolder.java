/*
 * Mutable DAO holder with a Room database and an insert adapter.
 */
package dao;

import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;

/**
 * The text editor database's DAO for the `recents` table: the database its statements run on and
 * the adapter that inserts a RecentEntry.
 */
public final class RepositoryHolder {
    public RoomDatabase database;
    public EntityInsertAdapter callback;
}
