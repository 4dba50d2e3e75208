/*
 * Declares a closeable database connection with transaction control, state checks, raw SQL
 * execution, cursor queries described by a ListCallback, and compiled SqliteStatement objects.
 */
package sqlite;

import android.database.Cursor;

import java.io.Closeable;

import sqliteimpl.SqliteStatement;

import app.camera.ListCallback;

public interface SqliteConnection extends Closeable {
    void beginTransaction();

    boolean inTransaction();

    void endTransaction();

    void setTransactionSuccessful();

    boolean isReadOnly();

    void yieldIfContended();

    boolean isOpen();

    void beginTransactionNonExclusive();

    void enableWriteAheadLogging();

    void execSQL(String sql);

    Cursor query(ListCallback listCallback);

    SqliteStatement compileStatement(String sql);
}
