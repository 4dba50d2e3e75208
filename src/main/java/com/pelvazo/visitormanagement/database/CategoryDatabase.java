package com.pelvazo.visitormanagement.database;

import j2.z_2;

import app.visitor.database.DatabaseSeedCallback;
import app.visitor.database.ValueHolder;

import dao.CategoryDao;

/**
 * Room-style database base class for the category, entry_module and exit_module tables; access to
 * the DAO goes through getCategoryDao.
 */
public abstract class CategoryDatabase extends z_2 {

        public abstract CategoryDao getCategoryDao();

        public static final ValueHolder migration = new ValueHolder(0);

        public static final DatabaseSeedCallback callback = new DatabaseSeedCallback(0);


        /**
         * Shared handle; volatile so that a handle written by one thread is seen by others.
         */
        public static volatile CategoryDatabase instance;

}
