/*
 * A function object run with an open SQLiteConnection as its argument: invoke prepares the
 * statement, binds it, steps once and closes it.
 */
package app.history;

import androidx.room.util.SQLiteConnectionUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import kotlin.jvm.functions.Function1;

/**
 * Deletes the saved search text with the given id; returns the number of rows removed.
 */
public final class DeleteByIdStatement implements Function1 {
    public final long id;

    public DeleteByIdStatement(long id) {
        this.id = id;
    }

    @Override
    public Object invoke(Object arg) {
        SQLiteConnection connection = (SQLiteConnection) arg;
        SQLiteStatement statement = connection.prepare("delete from SearchTextItem where id = ?");
        try {
            statement.bindLong(1, id);
            // One step runs the whole delete; an id that matches no row removes nothing, and the
            // count is then 0.
            statement.step();
            // Read on the same connection before the statement is closed.
            return SQLiteConnectionUtil.getTotalChangedRows(connection);
        } finally {
            // The finally block closes the statement even when binding or stepping throws.
            statement.close();
        }
    }
}
