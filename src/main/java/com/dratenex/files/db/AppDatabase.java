/*
 * Provides the app's single Room database, stored in file_pages.db, with accessors for its four
 * data-access objects. getInstance builds it once under a class lock, with one registered
 * migration, destructive fallback for other upgrades and downgrades, and a creation callback. It
 * then posts to databaseExists if the file is on disk.
 */
package com.dratenex.files.db;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import app.actions.DatabaseCallback;
import app.actions.IntTriple;

import androidx.room.RoomDatabase;
import androidx.room.Room;

import app.files.AppExecutors;

import app.db.statements.CompositeCache;
import app.db.statements.DatabaseOpener;
import app.db.statements.ListPopupHolder;
import app.db.statements.MultiStateHolder;

import app.ui.util2.FileDescriptors;

public abstract class AppDatabase extends RoomDatabase {
    /**
     * Given to the builder as a migration between versions 2 and 3.
     */
    public static final IntTriple MIGRATION_2_3 = new IntTriple(2, 3, 0);

    /**
     * The volatile instance lets later calls return without locking, and the second null test
     * inside the lock stops two racing first calls from building two databases.
     */
    public static AppDatabase getInstance(Context context, AppExecutors executors) {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    final Context appContext = context.getApplicationContext();
                    RoomDatabase.Builder builder = Room.databaseBuilder(appContext, AppDatabase.class, "file_pages.db");
                    builder.addMigrations(MIGRATION_2_3);
                    // Any version change up or down with no registered migration drops and
                    // recreates the tables, so their data is lost.
                    builder.fallbackToDestructiveMigration();
                    builder.fallbackToDestructiveMigrationOnDowngrade();
                    builder.addCallback(new DatabaseCallback(appContext, executors));
                    instance = (AppDatabase) builder.build();
                    instance.updateDatabaseExistenceStatus(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public static volatile AppDatabase instance;

    public abstract MultiStateHolder getFilePageDao();

    public abstract ListPopupHolder getBookmarkDao();

    public abstract CompositeCache getAssociationDao();

    public abstract DatabaseOpener getRemoteDeviceDao();

    public final MutableLiveData databaseExists = new MutableLiveData();

    /**
     * Posts only true, never false, so observers get no value at all when the file is absent;
     * postValue allows this to run off the main thread.
     */
    private void updateDatabaseExistenceStatus(Context appContext) {
        if (appContext.getDatabasePath("file_pages.db").exists()) {
            databaseExists.postValue(true);
        }
    }
}
