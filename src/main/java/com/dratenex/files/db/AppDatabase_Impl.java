/*
 * Implements the abstract database with what Room needs from the subclass: an open delegate, an
 * invalidation tracker over the four tables, empty type-converter and auto-migration tables, and
 * lazily created DAOs. Each DAO getter builds its object at most once per database, passing this
 * database in, and caches it in a volatile field.
 */
package com.dratenex.files.db;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.actions.SchemaDelegate;

import androidx.room.InvalidationTracker;

import androidx.room.RoomOpenDelegate;

import app.db.statements.CompositeCache;
import app.db.statements.DatabaseOpener;
import androidx.sqlite.SQLiteConnection;
import app.db.statements.ListPopupHolder;
import app.db.statements.MultiStateHolder;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // The DAO caches are volatile so a getter that sees a non-null value without the lock also sees
  // a fully built object.
  public volatile CompositeCache _associationDao;

  public volatile MultiStateHolder _filePageDao;

  public volatile DatabaseOpener _remoteDeviceDao;

  public volatile ListPopupHolder _bookmarkDao;

  @Override
  public final RoomOpenDelegate createOpenDelegate() {
    return new SchemaDelegate(this);
  }

  @Override
  public final InvalidationTracker createInvalidationTracker() {
    // Beyond the four named tables the two empty maps register nothing more. These are the same
    // tables clearAllTables empties.
    return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), "file_pages","bookmarks","remote_devices","associations");
  }

  @Override
  public final Map getRequiredTypeConverters() {
    // Each DAO class maps to an empty list, so none of them needs a type converter supplied at
    // build time.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    final List _emptyList = Collections.EMPTY_LIST;
    _typeConvertersMap.put(CompositeCache.class, _emptyList);
    _typeConvertersMap.put(MultiStateHolder.class, _emptyList);
    _typeConvertersMap.put(DatabaseOpener.class, _emptyList);
    _typeConvertersMap.put(ListPopupHolder.class, _emptyList);
    return _typeConvertersMap;
  }

  @Override
  public final Set getRequiredAutoMigrationSpecs() {
    // No auto-migration specs and, below, no auto-migrations, so only migrations added on the
    // builder apply.
    final HashSet _autoMigrationSpecsSet = new HashSet<>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public final List createAutoMigrations(Map map) {
    final List _autoMigrations = new ArrayList<>();
    return _autoMigrations;
  }

  @Override
  public final MultiStateHolder getFilePageDao() {
    // Fast path without a lock. The synchronized block checks again so that two threads racing on
    // the first call still share one DAO. The other three getters repeat this pattern and also
    // lock on this database.
    if (_filePageDao != null) {
      return _filePageDao;
    } else {
      synchronized(this) {
        if(_filePageDao == null) {
          final MultiStateHolder _dao = new MultiStateHolder(this);
          _filePageDao = _dao;
        }
        return _filePageDao;
      }
    }
  }

  @Override
  public final ListPopupHolder getBookmarkDao() {
    if (_bookmarkDao != null) {
      return _bookmarkDao;
    } else {
      synchronized(this) {
        if(_bookmarkDao == null) {
          _bookmarkDao = new ListPopupHolder(this);
        }
        return _bookmarkDao;
      }
    }
  }

  @Override
  public final DatabaseOpener getRemoteDeviceDao() {
    if (_remoteDeviceDao != null) {
      return _remoteDeviceDao;
    } else {
      synchronized(this) {
        if(_remoteDeviceDao == null) {
          _remoteDeviceDao = new DatabaseOpener(this);
        }
        return _remoteDeviceDao;
      }
    }
  }

  @Override
  public final CompositeCache getAssociationDao() {
    if (_associationDao != null) {
      return _associationDao;
    } else {
      synchronized(this) {
        if(_associationDao == null) {
          _associationDao = new CompositeCache(this);
        }
        return _associationDao;
      }
    }
  }

  // RoomDatabase requires it: empties the tables of this database.
  @Override
  public final void clearAllTables() {
    performClear(false, "file_pages", "bookmarks", "remote_devices", "associations");
  }

  // SchemaDelegate.onOpen calls it: starts tracking the tables on the opened connection.
  public final void initInvalidationTracker(SQLiteConnection connection) {
    internalInitInvalidationTracker(connection);
  }
}
