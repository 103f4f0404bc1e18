package sqlite.api;

import android.database.Cursor;

import database.Statement;

import java.io.Closeable;

import query.ResourceTable;

/**
 * Database operations used by the storage layer; transactions pair beginTransaction with
 * endTransaction.
 */
public interface SqliteDatabase extends Closeable {
    void beginTransaction();

    void beginTransactionNonExclusive();

    boolean inTransaction();

    Cursor query(ResourceTable resourceTable);

    void endTransaction();

    Statement compileStatement(String sql);

    void yieldIfContended();

    void setTransactionSuccessful();

    boolean isOpen();

    void execSQL(String sql);

    boolean isReadOnly();
}
