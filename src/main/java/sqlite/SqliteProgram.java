/*
 * Closeable parameter-binding contract; bindString takes the value before the index, unlike the
 * other bind methods.
 */
package sqlite;

import java.io.Closeable;

public interface SqliteProgram extends Closeable {
    void bindDouble(int index, double value);

    void bindBlob(int index, byte[] value);

    void bindString(String value, int index);

    void bindNull(int index);

    void bindLong(int index, long value);

    void clearBindings();
}
