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

import dao.CategoryDao;

public final class CategoryDatabase_Impl extends CategoryDatabase {
  public volatile CategoryDao _categoryDao;

  /**
   * Returns no automatic migrations.
   */
  @Override
  public List c(final LinkedHashMap autoMigrationSpecsMap) {
    return new ArrayList<>();
  }

  @Override
  public y_2 b() {
    return new DatabaseOpenDelegate(this);
  }

  /**
   * Lists the tables this database tracks for invalidation: category, entry_module and
   * exit_module, with no views.
   */
  @Override
  public j_2 a() {
    return new j_2(this, new HashMap<>(0), new HashMap<>(0), "category","entry_module","exit_module");
  }

  /**
   * Maps each DAO to the type converters it needs; CategoryDao needs none.
   */
  @Override
  public Map<Class<?>, List<Class<?>>> g() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(CategoryDao.class, Collections.EMPTY_LIST);
    return _typeConvertersMap;
  }

  @Override
  public Set f() {
    final HashSet _autoMigrationSpecsSet = new HashSet<>();
    return _autoMigrationSpecsSet;
  }

  /**
   * Lazily creates one DAO per database instance. The unlocked read is correct only because
   * _categoryDao is volatile; the second null check inside the lock stops two threads from both
   * creating a DAO.
   */
  @Override
  public CategoryDao getCategoryDao() {
    if (_categoryDao != null) {
      return _categoryDao;
    } else {
      synchronized(this) {
        if(_categoryDao == null) {
          _categoryDao = new CategoryDao(this);
        }
        return _categoryDao;
      }
    }
  }
}
