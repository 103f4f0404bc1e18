/*
 * Same shape as DeleteByIdStatement, but keyed by type, so one call clears a whole history.
 */
package app.history;

import androidx.room.util.SQLiteConnectionUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import kotlin.jvm.functions.Function1;

/**
 * Deletes every saved search text of one type; returns the number of rows removed. Kind 0 is the
 * only kind.
 */
public final class DeleteStatement implements Function1 {
    public final int type;
    public final int kind;

    public DeleteStatement(int type, int kind) {
        this.type = type;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object arg) {
        SQLiteConnection connection = (SQLiteConnection) arg;
        SQLiteStatement statement = connection.prepare("delete from SearchTextItem where type = ?");
        try {
            // type is widened to long for bindLong; the single ? is parameter 1.
            statement.bindLong(1, type);
            statement.step();
            // For example, a history holding 3 rows of this type gives 3, and a type with no rows
            // gives 0.
            return SQLiteConnectionUtil.getTotalChangedRows(connection);
        } finally {
            // Closed in finally, so a failed step does not leave the prepared statement open.
            statement.close();
        }
    }
}
