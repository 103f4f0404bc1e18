package com.dratenex.nmm.db;

import com.dratenex.base.BaseApp;

import app.actions.IntTriple;

import dbcore.BaseDatabase;
import dbcore.DatabaseBuilder;

import dao.CommandDao;
import dao.RepositoryHolder;

/**
 * Single process-wide database; subclasses supply the DAO accessors and getInstance creates the
 * one instance lazily.
 */
public abstract class TextEditDatabase extends BaseDatabase {
    public static final IntTriple migration =
            new IntTriple(1, 2, 1);
    public static volatile TextEditDatabase instance;

    public abstract RepositoryHolder getRecentDao();

    public abstract CommandDao getCommandDao();

    public static TextEditDatabase getInstance(BaseApp app) {
        // Double-checked locking: the volatile field lets the unsynchronized read see a fully
        // built instance, and the second check under the lock stops two threads building it twice.
        if (instance == null) {
            synchronized (TextEditDatabase.class) {
                if (instance == null) {
                    DatabaseBuilder builder = util.FileDescriptors.databaseBuilder(
                            app,
                            TextEditDatabase.class,
                            "text_edit.db");
                    builder.addMigration(migration);
                    builder.requireMigration = false;
                    // A downgrade drops and recreates the data instead of failing to open.
                    builder.allowDestructiveMigrationOnDowngrade = true;
                    instance = (TextEditDatabase) builder.build();
                }
            }
        }
        return instance;
    }
}
