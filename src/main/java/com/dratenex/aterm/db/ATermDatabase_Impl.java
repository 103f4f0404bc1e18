/*
 * Concrete Room database over the single ssh_servers table. Room.databaseBuilder in ATermDatabase
 * loads this class by its _Impl name, and Room calls createOpenDelegate and
 * createInvalidationTracker while setting it up. SchemaDelegate calls initInvalidationTracker back
 * when a connection opens. It declares no auto-migrations and no migration specs, and it hands out
 * one DAO per database instance.
 */
package com.dratenex.aterm.db;

import androidx.room.RoomOpenDelegate;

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

import app.hex.state.SavedStateByteOutput;

import androidx.room.InvalidationTracker;
import androidx.sqlite.SQLiteConnection;

public final class ATermDatabase_Impl extends ATermDatabase {

  /**
   * Null until the first getDao call, and the same object after that. It is volatile because
   * getDao reads it without the lock.
   */
  public volatile SavedStateByteOutput sshServerDao;

  @Override
  public final InvalidationTracker createInvalidationTracker() {
    // Empty shadow-table and view maps. ssh_servers is the only table observed, so only writes to
    // it reach observers.
    HashMap hashMap = new HashMap(0);
    HashMap hashMap3 = new HashMap(0);
    return new InvalidationTracker(this, hashMap, hashMap3, "ssh_servers");
  }

  @Override
  public final RoomOpenDelegate createOpenDelegate() {
    return new SchemaDelegate(this);
  }

  @Override
  public final List createAutoMigrations(Map autoMigrationSpecs) {
    return new ArrayList();
  }

  @Override
  public final Set getRequiredAutoMigrationSpecs() {
    return new HashSet();
  }

  @Override
  public final Map getRequiredTypeConverters() {
    HashMap hashMap = new HashMap();
    // Lists the DAO class with an empty converter list, so it requires no type converters.
    hashMap.put(SavedStateByteOutput.class, Collections.EMPTY_LIST);
    return hashMap;
  }

  // Lazily creates the DAO bound to this database.
  @Override
  public final SavedStateByteOutput getDao() {
    // Unlocked fast path. The lock and the second null check stop two threads from each building a
    // DAO.
    if (this.sshServerDao != null) {
      return this.sshServerDao;
    }
    synchronized (this) {
      if (this.sshServerDao == null) {
        SavedStateByteOutput dao = new SavedStateByteOutput(this, new EntityBinder(5));
        this.sshServerDao = dao;
      }
    }
    return sshServerDao;
  }

  // RoomDatabase requires it: empties the tables of this database.
  @Override
  public final void clearAllTables() {
    performClear(false, "ssh_servers");
  }

  // SchemaDelegate.onOpen calls it: starts tracking the tables on the opened connection.
  public final void initInvalidationTracker(SQLiteConnection connection) {
    internalInitInvalidationTracker(connection);
  }
}
