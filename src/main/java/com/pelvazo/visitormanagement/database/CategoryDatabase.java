package com.pelvazo.visitormanagement.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.pelvazo.visitormanagement.dao.CategoryDao;

/**
 * Room-style database base class for the category, entry_module and exit_module tables; access to
 * the DAO goes through categoryDao.
 */
public abstract class CategoryDatabase extends RoomDatabase {

        public abstract CategoryDao categoryDao();

        /**
         * Shared handle; volatile so that a handle written by one thread is seen by others.
         */
        public static volatile CategoryDatabase instance;

        public static CategoryDatabase getInstance(Context context) {
                if (instance == null) {
                        synchronized (CategoryDatabase.class) {
                                if (instance == null) {
                                        instance = Room.databaseBuilder(context, CategoryDatabase.class, "category.db").build();
                                }
                        }
                }
                return instance;
        }
}
