/*
 * Process-wide singleton for the Room database stored as "welcome.db": the first getInstance call
 * builds it under a class lock, and later calls return that same object whatever Context they
 * pass.
 */
package com.pelvazo.visitormanagement.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.pelvazo.visitormanagement.dao.WelcomeDao;

public abstract class WelcomeDatabase extends RoomDatabase {

    public abstract WelcomeDao welcomeDao();

    public static volatile WelcomeDatabase instance;

    public static WelcomeDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (WelcomeDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context, WelcomeDatabase.class, "welcome.db").build();
                }
            }
        }
        return instance;
    }
}
