/*
 * Reads and writes the category, entry_module and exit_module tables with raw SQL on a
 * RoomDatabase. Each getter returns LiveData made by the invalidation tracker, so it runs its
 * SELECT again and emits a fresh list whenever its table changes. The insert and delete methods
 * write through the open helper inside a transaction, and that write is what marks the table
 * changed and starts those re-queries. Inserts replace on conflict, so a row that clashes on a
 * unique key overwrites the old one instead of failing.
 */
package com.pelvazo.visitormanagement.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;

import com.pelvazo.visitormanagement.model.Category;
import com.pelvazo.visitormanagement.model.EntryModule;
import com.pelvazo.visitormanagement.model.ExitModule;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * Hand-written Room DAO for the category, entry_module and exit_module tables.
 */
public class CategoryDao {
    public final RoomDatabase database;

    public CategoryDao(RoomDatabase database) {
        this.database = database;
    }

    public LiveData<List<Category>> getAllCategories() {
        // The column order in the SELECT fixes the cursor indexes read below: 0 id, 1 name, 2
        // icon, 3 message.
        return query("category", "SELECT id, name, icon, message FROM category", c -> {
            Category category = new Category();
            category.setId(c.getInt(0));
            category.setName(c.getString(1));
            category.setIcon(c.getString(2));
            category.setMessage(c.getString(3));
            return category;
        });
    }

    public LiveData<List<EntryModule>> getEntries() {
        // entry_module and exit_module share this column order, so both mappers read the same
        // indexes.
        return query("entry_module", "SELECT categoryId, name, slug, checked FROM entry_module", c -> {
            EntryModule module = new EntryModule();
            module.setCategoryId(c.getInt(0));
            module.setName(c.getString(1));
            module.setSlug(c.getString(2));
            // SQLite has no boolean type; checked is stored as an integer, and any non-zero value
            // reads as true.
            module.setChecked(c.getInt(3) != 0);
            return module;
        });
    }

    public LiveData<List<ExitModule>> getExits() {
        return query("exit_module", "SELECT categoryId, name, slug, checked FROM exit_module", c -> {
            ExitModule module = new ExitModule();
            module.setCategoryId(c.getInt(0));
            module.setName(c.getString(1));
            module.setSlug(c.getString(2));
            module.setChecked(c.getInt(3) != 0);
            return module;
        });
    }

    /**
     * All rows are built before the transaction opens, so the transaction holds only the inserts;
     * an empty list still runs an empty transaction.
     */
    public void insertCategories(List<Category> categories) {
        List<ContentValues> rows = new ArrayList<>();
        for (Category category : categories) {
            ContentValues values = new ContentValues();
            values.put("id", category.getId());
            values.put("name", category.getName());
            values.put("icon", category.getIcon());
            values.put("message", category.getMessage());
            rows.add(values);
        }
        insert("category", rows);
    }

    public void insertEntryModules(List<EntryModule> modules) {
        List<ContentValues> rows = new ArrayList<>();
        for (EntryModule m : modules) rows.add(module(m.getCategoryId(), m.getName(), m.getSlug(), m.isChecked()));
        insert("entry_module", rows);
    }

    public void insertExitModules(List<ExitModule> modules) {
        List<ContentValues> rows = new ArrayList<>();
        for (ExitModule m : modules) rows.add(module(m.getCategoryId(), m.getName(), m.getSlug(), m.isChecked()));
        insert("exit_module", rows);
    }

    /**
     * With no where clause, each delete method clears every row of its table.
     */
    public void deleteCategories() { delete("category"); }

    public void deleteEntryModules() { delete("entry_module"); }

    public void deleteExitModules() { delete("exit_module"); }

    /**
     * The LiveData runs the callable when it has active observers and again after each
     * invalidation of the named table; false means the query is not wrapped in a transaction.
     */
    private <T> LiveData<List<T>> query(String table, String sql, Function<Cursor, T> row) {
        return database.getInvalidationTracker().createLiveData(new String[]{table}, false, () -> {
            List<T> list = new ArrayList<>();
            // try-with-resources closes the cursor even when a row mapper throws.
            try (Cursor c = database.query(sql, null)) {
                while (c.moveToNext()) list.add(row.apply(c));
            }
            return list;
        });
    }

    /**
     * Shared by entry and exit modules because both tables take the same four columns; the boolean
     * checked is bound as 1 or 0.
     */
    private static ContentValues module(int categoryId, String name, String slug, boolean checked) {
        ContentValues values = new ContentValues();
        values.put("categoryId", categoryId);
        values.put("name", name);
        values.put("slug", slug);
        values.put("checked", checked);
        return values;
    }

    private void insert(String table, List<ContentValues> rows) {
        database.runInTransaction(() -> {
            for (ContentValues values : rows) {
                // The conflict constant from the framework class is passed to the support
                // database's insert; REPLACE removes any row that clashes on a unique key before
                // inserting.
                database.getOpenHelper().getWritableDatabase().insert(table, SQLiteDatabase.CONFLICT_REPLACE, values);
            }
        });
    }

    private void delete(String table) {
        database.runInTransaction(() -> { database.getOpenHelper().getWritableDatabase().delete(table, null, null); });
    }
}
