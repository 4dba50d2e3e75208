/*
 * Keeps the welcome screen's message and image in the welcome table with raw SQL on a
 * RoomDatabase. getWelcome emits again whenever the table changes. insert always writes id 0 with
 * replace-on-conflict, so each save overwrites the earlier row. deleteAll empties the table, which
 * makes getWelcome emit null.
 */
package com.pelvazo.visitormanagement.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;

import com.pelvazo.visitormanagement.model.Welcome;

/**
 * Hand-written Room DAO for the welcome table, which holds one row (id 0).
 */
public class WelcomeDao {
    public final RoomDatabase database;

    public WelcomeDao(RoomDatabase database) {
        this.database = database;
    }

    /** Emits the stored welcome, or null while there is none. */
    public LiveData<Welcome> getWelcome() {
        return database.getInvalidationTracker().createLiveData(new String[]{"welcome"}, false, () -> {
            try (Cursor c = database.query("SELECT custom_message, image FROM welcome LIMIT 1", null)) {
                // An empty table, for example after deleteAll, gives null and not an empty
                // Welcome, so observers must check for null.
                if (!c.moveToFirst()) return null;
                Welcome welcome = new Welcome();
                welcome.setMessage(c.getString(0));
                welcome.setImage(c.getString(1));
                return welcome;
            }
        });
    }

    /** Replaces the stored welcome. */
    public void insert(Welcome welcome) {
        ContentValues values = new ContentValues();
        // The fixed id 0 means a second insert clashes with the first, and REPLACE overwrites it.
        values.put("id", 0);
        values.put("custom_message", welcome.getMessage());
        values.put("image", welcome.getImage());
        database.runInTransaction(() -> { database.getOpenHelper().getWritableDatabase().insert("welcome", SQLiteDatabase.CONFLICT_REPLACE, values); });
    }

    public void deleteAll() {
        database.runInTransaction(() -> { database.getOpenHelper().getWritableDatabase().delete("welcome", null, null); });
    }
}
