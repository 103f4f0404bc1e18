/*
 * Keeps the Room database the DAO's statements run against, together with a binder built with kind
 * 4 that binds SearchTextItem rows for insertion.
 */
package searchtext;

import androidx.room.RoomDatabase;

import app.db.statements.EntityBinder;

/**
 * The generated SearchTextDao: the database its statements run on and the adapter that inserts a
 * SearchTextItem.
 */
public final class SearchTextDaoImpl implements SearchTextDao {
    public final RoomDatabase database;
    public final EntityBinder insertAdapter;

    public SearchTextDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityBinder(4);
    }
}
