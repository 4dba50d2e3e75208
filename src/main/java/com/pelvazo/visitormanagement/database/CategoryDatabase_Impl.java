/*
 * Concrete Room database over the category, entry_module and exit_module tables: it supplies the
 * open delegate, builds an invalidation tracker over those three tables, clears them on request
 * and lazily builds one CategoryDao per database instance.
 */
package com.pelvazo.visitormanagement.database;

import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.sqlite.SQLiteConnection;

import app.visitor.database.DatabaseOpenDelegate;

import java.util.HashMap;

import com.pelvazo.visitormanagement.dao.CategoryDao;

public final class CategoryDatabase_Impl extends CategoryDatabase {
  public volatile CategoryDao _categoryDao;

  @Override
  public RoomOpenDelegate createOpenDelegate() {
    return new DatabaseOpenDelegate(this);
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // The two empty maps mean no shadow tables and no views, so only the three listed tables are
    // tracked for change notifications.
    return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), "category","entry_module","exit_module");
  }

  @Override
  public CategoryDao categoryDao() {
    if (_categoryDao != null) {
      return _categoryDao;
    } else {
      // The volatile read above skips this lock once the DAO exists; the re-check inside stops two
      // racing threads from each creating one.
      synchronized(this) {
        if(_categoryDao == null) {
          _categoryDao = new CategoryDao(this);
        }
        return _categoryDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    performClear(false, "category","entry_module","exit_module");
  }

  public void internalOnOpen(SQLiteConnection connection) {
    internalInitInvalidationTracker(connection);
  }
}
