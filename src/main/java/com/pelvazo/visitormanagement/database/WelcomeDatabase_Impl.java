/*
 * Concrete Room database over the single welcome table: it supplies the open delegate, tracks and
 * clears only that table, and lazily builds one WelcomeDao per instance.
 */
package com.pelvazo.visitormanagement.database;

import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.sqlite.SQLiteConnection;

import app.visitor.database.DatabaseOpenDelegate;

import java.util.HashMap;

import com.pelvazo.visitormanagement.dao.WelcomeDao;

public final class WelcomeDatabase_Impl extends WelcomeDatabase {
  public volatile WelcomeDao _welcomeDao;

  @Override
  public RoomOpenDelegate createOpenDelegate() {
    return new DatabaseOpenDelegate(this);
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), "welcome");
  }

  @Override
  public WelcomeDao welcomeDao() {
    if (_welcomeDao != null) {
      return _welcomeDao;
    } else {
      synchronized(this) {
        // Re-checked under the lock because two threads can both pass the unlocked null test; only
        // the first creates the DAO and both return it.
        if(_welcomeDao == null) {
          _welcomeDao = new WelcomeDao(this);
        }
        return _welcomeDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    performClear(false, "welcome");
  }

  public void internalOnOpen(SQLiteConnection connection) {
    internalInitInvalidationTracker(connection);
  }
}
