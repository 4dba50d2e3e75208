/*
 * Closeable source of a writable SqliteConnection, with its database name and write-ahead-logging
 * switch.
 */
package sqlite;

import java.io.Closeable;

public interface SqliteOpenHelper extends Closeable {
    SqliteConnection getWritableDatabase();

    String getDatabaseName();

    void setWriteAheadLoggingEnabled(boolean enable);
}
