package com.dratenex.aterm.db;

import b1.g_2;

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

import s1.h;

public final class ATermDatabase_Impl extends ATermDatabase {

  public volatile SavedStateByteOutput sshServerDao;

  @Override
  public final h b() {
    HashMap hashMap = new HashMap(0);
    HashMap hashMap3 = new HashMap(0);
    return new h(this, hashMap, hashMap3, "ssh_servers");
  }

  @Override
  public final g_2 c() {
    return new SchemaDelegate(this);
  }

  @Override
  public final List d(LinkedHashMap autoMigrationSpecs) {
    return new ArrayList();
  }

  @Override
  public final Set g() {
    return new HashSet();
  }

  @Override
  public final Map h() {
    HashMap hashMap = new HashMap();
    hashMap.put(SavedStateByteOutput.class, Collections.EMPTY_LIST);
    return hashMap;
  }

  // Lazily creates the DAO bound to this database.
  @Override
  public final SavedStateByteOutput getDao() {
    if (this.sshServerDao != null) {
      return this.sshServerDao;
    }
    synchronized (this) {
      if (this.sshServerDao == null) {
        SavedStateByteOutput dao = new SavedStateByteOutput();
        dao.database = this;
        dao.entityBinder = new EntityBinder(5);
        this.sshServerDao = dao;
      }
    }
    return sshServerDao;
  }
}
