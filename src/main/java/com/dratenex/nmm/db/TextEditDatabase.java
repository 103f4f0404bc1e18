/*
 * Gives the app one shared Room database in "text_edit.db", built lazily on first request, with
 * one DAO for recents and one for commands.
 */
package com.dratenex.nmm.db;

import com.dratenex.base.BaseApp;

import app.actions.IntTriple;

import androidx.room.RoomDatabase;
import androidx.room.Room;

import dao.CommandDao;
import dao.RepositoryHolder;

public abstract class TextEditDatabase extends RoomDatabase {
    public static final IntTriple migration =
            new IntTriple(1, 2, 1);
    public static volatile TextEditDatabase instance;

    public abstract RepositoryHolder getRecentDao();

    public abstract CommandDao getCommandDao();

    public static TextEditDatabase getInstance(BaseApp app) {
        // The unlocked check skips the lock once the database is built. The second check stops two
        // threads that both saw null from building two databases.
        if (instance == null) {
            synchronized (TextEditDatabase.class) {
                if (instance == null) {
                    RoomDatabase.Builder builder = Room.databaseBuilder(
                            app,
                            TextEditDatabase.class,
                            "text_edit.db");
                    builder.addMigrations(migration);
                    // If no migration covers the stored schema version, upgrades and downgrades
                    // drop and recreate the tables, so the old data is lost.
                    builder.fallbackToDestructiveMigration();
                    builder.fallbackToDestructiveMigrationOnDowngrade();
                    instance = (TextEditDatabase) builder.build();
                }
            }
        }
        return instance;
    }
}
