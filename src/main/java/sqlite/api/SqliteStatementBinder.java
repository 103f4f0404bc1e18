/*
 * Binds values to statement parameters by index; bindBlob takes the bytes first and the index
 * second.
 */
package sqlite.api;

import java.io.Closeable;

public interface SqliteStatementBinder extends Closeable {
    void bindBlob(byte[] blob, int index);

    void bindDouble(int index, double value);

    void bindLong(int index, long value);

    void bindNull(int index);

    void bindString(int index, String value);
}
