/*
 * Database operations the code relies on: transaction control, queries, statement compiling, raw
 * SQL and open or read-only state, all closable when done.
 */
package sqlite.api;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.io.Closeable;

import androidx.sqlite.db.SupportSQLiteQuery;

public interface SqliteDatabase extends Closeable {
    void beginTransaction();

    void beginTransactionNonExclusive();

    boolean inTransaction();

    Cursor query(SupportSQLiteQuery resourceTable);

    void endTransaction();

    SupportSQLiteStatement compileStatement(String sql);

    void yieldIfContended();

    void setTransactionSuccessful();

    boolean isOpen();

    void execSQL(String sql);

    boolean isReadOnly();
}
