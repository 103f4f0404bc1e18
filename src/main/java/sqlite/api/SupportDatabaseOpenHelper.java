/*
 * Opens a named database for writing and toggles write-ahead logging.
 */
package sqlite.api;

import java.io.Closeable;

public interface SupportDatabaseOpenHelper extends Closeable {
    String getDatabaseName();

    SqliteDatabase getWritableDatabase();

    void setWriteAheadLoggingEnabled(boolean enabled);
}
