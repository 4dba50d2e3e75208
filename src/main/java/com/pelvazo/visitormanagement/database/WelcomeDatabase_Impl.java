package com.pelvazo.visitormanagement.database;

import i2.y_2;

import j2.j_2;

import app.visitor.database.DatabaseOpenDelegate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import dao.WelcomeDao;

public final class WelcomeDatabase_Impl extends WelcomeDatabase {
  public volatile WelcomeDao _welcomeDao;

  @Override
  public List c(final LinkedHashMap autoMigrationSpecsMap) {
    return new ArrayList<>();
  }

  @Override
  public y_2 b() {
    return new DatabaseOpenDelegate(this);
  }

  @Override
  public j_2 a() {
    // Only the welcome table is tracked for invalidation.
    return new j_2(this, new HashMap<>(0), new HashMap<>(0), "welcome");
  }

  @Override
  public Map<Class<?>, List<Class<?>>> g() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(WelcomeDao.class, Collections.EMPTY_LIST);
    return _typeConvertersMap;
  }

  @Override
  public Set f() {
    final HashSet _autoMigrationSpecsSet = new HashSet<>();
    return _autoMigrationSpecsSet;
  }

  /**
   * Double-checked lazy creation. The unlocked fast path depends on _welcomeDao being volatile,
   * and the inner check keeps the DAO a single instance.
   */
  @Override
  public WelcomeDao getWelcomeDao() {
    if (_welcomeDao != null) {
      return _welcomeDao;
    } else {
      synchronized(this) {
        if(_welcomeDao == null) {
          _welcomeDao = new WelcomeDao(this);
        }
        return _welcomeDao;
      }
    }
  }
}
