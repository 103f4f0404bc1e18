/*
 * Concrete Room database that hands opening to a SchemaDelegate bound to this instance and tracks
 * changes on the "recents" and "commands" tables. It declares no automatic migrations and no type
 * converters. Each DAO is created lazily, once per database instance, under the instance's lock,
 * so repeated getter calls return the same object.
 */
package com.dratenex.nmm.db;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.actions.SchemaDelegate;

import app.db.statements.EntityBinder;

import dao.CommandDao;
import dao.RepositoryHolder;

import androidx.room.InvalidationTracker;
import androidx.sqlite.SQLiteConnection;

import androidx.room.RoomOpenDelegate;

public final class TextEditDatabase_Impl extends TextEditDatabase {
    public volatile RepositoryHolder recentDao;

    public volatile CommandDao commandDao;

    @Override
    public final RoomOpenDelegate createOpenDelegate() {
        final RoomOpenDelegate _helper = new SchemaDelegate(this);
        return _helper;
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        final HashMap _shadowTablesMap = new HashMap<>(0);
        final HashMap _viewTables = new HashMap<>(0);
        // clearAllTables clears the same two table names, so a new table belongs in both lists;
        // there are no shadow or view tables here.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "recents","commands");
    }

    @Override
    public final List getAutoMigrations(
            final Map autoMigrationSpecsMap) {
        // Returns a fresh empty list, so Room runs no automatic migrations for this database.
        return new ArrayList<>();
    }

    @Override
    public final Set getRequiredAutoMigrationSpecs() {
        final HashSet _autoMigrationSpecsSet = new HashSet<>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public final Map getRequiredTypeConverters() {
        final HashMap _typeConvertersMap = new HashMap<>();
        // Each DAO class maps to an empty list, which declares that neither needs a type
        // converter.
        _typeConvertersMap.put(CommandDao.class, Collections.EMPTY_LIST);
        _typeConvertersMap.put(RepositoryHolder.class, Collections.EMPTY_LIST);
        return _typeConvertersMap;
    }

    @Override
    public final RepositoryHolder getRecentDao() {
        if (recentDao != null) {
            return recentDao;
        } else {
            synchronized(this) {
                if(recentDao == null) {
                    // The DAO is built in a local and published only after its fields are set. A
                    // thread on the unlocked fast path therefore never sees a half-set DAO.
                    final RepositoryHolder _dao = new RepositoryHolder();
                    _dao.database = this;
                    _dao.callback = new EntityBinder(7);
                    recentDao = _dao;
                }
                // Returning inside the lock gives a thread that lost the race the DAO the winner
                // stored.
                return recentDao;
            }
        }
    }

    @Override
    public final CommandDao getCommandDao() {
        if (commandDao != null) {
            return commandDao;
        } else {
            synchronized(this) {
                if(commandDao == null) {
                    // Uses the same locked, once-only creation as getRecentDao; this DAO takes the
                    // database through its constructor.
                    commandDao = new CommandDao(this);
                }
                return commandDao;
            }
        }
    }

    // RoomDatabase requires it: empties the tables of this database.
    @Override
    public final void clearAllTables() {
        performClear(false, "recents", "commands");
    }

    // SchemaDelegate.onOpen calls it: starts tracking the tables on the opened connection.
    public final void initInvalidationTracker(SQLiteConnection connection) {
        internalInitInvalidationTracker(connection);
    }
}
