/*
 * Builds the concrete database that Room opens. createOpenHelper wraps a schema delegate, which
 * creates the SearchTextItem table, checks the table on disk against the expected columns and
 * passes create and open events to registered callbacks, in a SQLite helper built from the
 * supplied context and name. The invalidation tracker watches the one table. getSearchTextDao
 * builds a single DAO per database under a lock.
 */
package com.dratenex.util.autocomplete.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import searchtext.SearchTextDao;
import searchtext.SearchTextDaoImpl;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class AutoCompleteDatabase_Impl extends AutoCompleteDatabase {
  public volatile SearchTextDao _searchTextDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) sets schema version 1. The two hash strings passed at the end are identity
    // values that Room checks against room_master_table when it opens the database.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Five NOT NULL columns with id as the primary key. IF NOT EXISTS makes a repeated call
        // harmless.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SearchTextItem` (`id` INTEGER NOT NULL, `text` TEXT NOT NULL, `order_index` INTEGER NOT NULL, `type` INTEGER NOT NULL, `flags` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id keeps a single row in the master table, so INSERT OR REPLACE overwrites it
        // rather than adding rows.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd08474e3d8e5cd20a647568cc9226038')");
      }

      // RoomOpenHelper.Delegate requires it: drops the table before a destructive migration.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `SearchTextItem`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callbacks were added, so the loop is guarded.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stored before internalInitInvalidationTracker so that code and later callers see the open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            // Each registered callback is notified that the database is open.
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes FTS sync triggers before a migration runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each Column lists, in order: name, type, not-null, primary-key position (1 for id, 0 for
        // the others), default value (none) and origin flag.
        final HashMap<String, TableInfo.Column> _columnsSearchTextItem = new HashMap<String, TableInfo.Column>(5);
        _columnsSearchTextItem.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsSearchTextItem.put("text", new TableInfo.Column("text", "TEXT", true, 0, null, 1));
        _columnsSearchTextItem.put("order_index", new TableInfo.Column("order_index", "INTEGER", true, 0, null, 1));
        _columnsSearchTextItem.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsSearchTextItem.put("flags", new TableInfo.Column("flags", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSearchTextItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSearchTextItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSearchTextItem = new TableInfo("SearchTextItem", _columnsSearchTextItem, _foreignKeysSearchTextItem, _indicesSearchTextItem);
        // equals compares columns, foreign keys and indices. Any difference in type, nullability
        // or key position therefore fails validation.
        final TableInfo _existingSearchTextItem = TableInfo.read(_db, "SearchTextItem");
        if (! _infoSearchTextItem.equals(_existingSearchTextItem)) {
          // The message prints the expected and found definitions side by side so the mismatch can
          // be diagnosed, and the open helper rejects the database.
          return new RoomOpenHelper.ValidationResult(false, "SearchTextItem(com.dratenex.util.autocomplete.db.entities.SearchTextItem).\n"
                  + " Expected:\n" + _infoSearchTextItem + "\n"
                  + " Found:\n" + _existingSearchTextItem);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "d08474e3d8e5cd20a647568cc9226038", "aedf044a1dd513d6d19fe598189a9323");
    final Context _context = configuration.context;
    final String _name = configuration.name;
    // A null context is rejected here with IllegalArgumentException, because the SQLite
    // configuration below needs one.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    // The false flags keep the default database directory and forbid data loss on corruption
    // recovery.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = new SupportSQLiteOpenHelper.Configuration(_context, _name, _openHelper, false, false);
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Empty maps mean there are no FTS shadow tables and no views, so only SearchTextItem is
    // observed.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "SearchTextItem");
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The DAO needs no type converters, so its list is empty.
    _typeConvertersMap.put(SearchTextDao.class, Collections.emptyList());
    return _typeConvertersMap;
  }

  @Override
  public SearchTextDao getSearchTextDao() {
    // Double-checked locking: the volatile field lets this fast path skip the lock once the DAO is
    // set. The second check inside the lock stops two racing threads from each building a DAO.
    if (_searchTextDao != null) {
      return _searchTextDao;
    } else {
      synchronized(this) {
        if(_searchTextDao == null) {
          _searchTextDao = new SearchTextDaoImpl(this);
        }
        return _searchTextDao;
      }
    }
  }

  // RoomDatabase requires it: empties the tables of this database.
  @Override
  public final void clearAllTables() {
    // false means foreign-key enforcement is not toggled around the clear. Only SearchTextItem is
    // emptied.
    performClear(false, "SearchTextItem");
  }

  // SchemaDelegate.onOpen calls it: starts tracking the tables on the opened connection.
  public final void initInvalidationTracker(SQLiteConnection connection) {
    internalInitInvalidationTracker(connection);
  }
}
