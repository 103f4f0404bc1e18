/*
 * Room DAO holder pairing a database with the insert binder for commands.
 */
package dao;

import androidx.room.RoomDatabase;

import app.db.statements.EntityBinder;

/**
 * The text editor database's DAO for the `commands` table: the database its statements run on and
 * the adapter that inserts a Command.
 */
public final class CommandDao {
    public final RoomDatabase database;
    public final EntityBinder insertAdapter;

    public CommandDao(RoomDatabase database) {
        this.database = database;
        // The binder is created once per DAO and reused for every insert.
        this.insertAdapter = new EntityBinder(6);
    }
}
