package com.pelvazo.visitormanagement.database;

import j2.z_2;

import app.visitor.database.DatabaseSeedCallback;
import app.visitor.database.ValueHolder;

import dao.WelcomeDao;

/**
 * Room-style database base class holding only the welcome table; it is built the same way as
 * CategoryDatabase.
 */
public abstract class WelcomeDatabase extends z_2 {

    public abstract WelcomeDao getWelcomeDao();

    public static final ValueHolder migration = new ValueHolder(1);

    public static final DatabaseSeedCallback callback = new DatabaseSeedCallback(1);


    /**
     * Shared handle; volatile so that a handle written by one thread is seen by others.
     */
    public static volatile WelcomeDatabase instance;

}
