/*
 * Runs one fixed database operation, chosen by kind, each time it is invoked as a one-argument
 * function. The operations read the bookmarks, ssh_servers, commands or recents table into lists
 * of model objects, clear the commands or recents table, or step a statement the caller has
 * already prepared. Each read prepares its own statement on the passed connection, looks up every
 * column index by name before stepping, builds one new object per row, and closes the statement in
 * a finally block. Kinds that take a statement leave preparing and closing it to the caller. Any
 * failure leaves invoke as the original throwable through sneakyThrow.
 */
package app.db.statements;

import androidx.sqlite.SQLiteStatement;
import androidx.sqlite.SQLiteConnection;
import androidx.room.DatabaseConfiguration;

import java.util.ArrayList;
import java.util.UUID;

import app.data.Command;
import app.data.RecentEntry;
import app.model.Record;
import app.ssh.SshServer;

import java.util.LinkedHashSet;

import kotlin.jvm.functions.Function1;

import androidx.room.RoomDatabase;

import androidx.room.util.SQLiteStatementUtil;

/**
 * Implements the raw Function1, so invoke takes and returns Object. Kinds 0, 1, 5, 6, 7 and 8 cast
 * the argument to a connection, and kinds 3 and 4 cast it to a prepared statement; a wrong type
 * fails with a ClassCastException.
 */
public final class DatabaseQuery implements Function1 {
    /**
     * Picks the branch of invoke: 0 bookmarks, 1 ssh servers, 3 one step, 4 id set, 5 commands, 6
     * clear commands, 7 clear recents, 8 recents; values outside 0–8 return a random int.
     */
    public final int kind;

    public DatabaseQuery(int id) {
        super();
        this.kind = id;
    }

    /**
     * Sets kind 2 whatever database is passed; the database is not stored.
     */
    public DatabaseQuery(RoomDatabase database) {
        super();
        this.kind = 2;
    }

    @Override
    public final Object invoke(Object arg) {
        try {
            switch(this.kind) {
                case 0: {
                    // Ordering by order_index ascending makes the list follow the stored order
                    // rather than insertion order.
                    SQLiteStatement statement = ((SQLiteConnection)arg).prepare("select * from bookmarks order by order_index asc");
                    ArrayList list;
                    try {
                        // Indexes are looked up by column name, so column order in the table does
                        // not matter; a missing column throws here, before any row is read.
                        int entryIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "entry_id");
                        int titleIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "title");
                        int typeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "type");
                        int uriIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "uri");
                        int pathIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "path");
                        int orderIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "order_index");
                        list = new ArrayList();
                        while(statement.step()) {
                            // Each row starts from a freshly built Record whose fields are then
                            // assigned: entry_id to label, title to path, type to comment, uri to
                            // description and path to checksum, with SQL NULL becoming Java null.
                            Record record = new Record(0, UUID.randomUUID().toString(), "", "");
                            record.label = statement.isNull(entryIdIndex) ? null : statement.getText(entryIdIndex);
                            record.path = statement.isNull(titleIndex) ? null : statement.getText(titleIndex);
                            record.comment = statement.isNull(typeIndex) ? null : statement.getText(typeIndex);
                            record.description = statement.isNull(uriIndex) ? null : statement.getText(uriIndex);
                            record.checksum = statement.isNull(pathIndex) ? null : statement.getText(pathIndex);
                            // The cast keeps only the low 32 bits, so a stored 4294967297 would
                            // come back as 1.
                            record.size = (int)statement.getLong(orderIndex);
                            list.add(record);
                        }
                    }
                    finally {
                        // Closing in finally releases the statement even when a lookup or step
                        // throws; the list is returned only after the close.
                        statement.close();
                    }

                    return list;
                }
                case 1: {
                    SQLiteStatement statement = ((SQLiteConnection)arg).prepare("select * from ssh_servers order by order_index asc");
                    ArrayList list;
                    try {
                        int idIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "_id");
                        int hostIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "host");
                        int portIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "port");
                        int userIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "user");
                        int passwordIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "password");
                        int privateKeyIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "private_key");
                        int privateKeyPhaseIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "private_key_phase");
                        int compressionIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "compression");
                        int orderIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "order_index");
                        list = new ArrayList();
                        while(statement.step()) {
                            // The constructor arguments are overwritten below for every field read
                            // here, including id from the _id column.
                            SshServer server = new SshServer(UUID.randomUUID().toString(), 22, "", "", "", "");
                            server.id = statement.isNull(idIndex) ? null : statement.getText(idIndex);
                            server.host = statement.isNull(hostIndex) ? null : statement.getText(hostIndex);
                            // Integer columns are read with getLong and narrowed to int, with no
                            // null check as the text columns have.
                            server.port = (int)statement.getLong(portIndex);
                            server.user = statement.isNull(userIndex) ? null : statement.getText(userIndex);
                            server.password = statement.isNull(passwordIndex) ? null : statement.getText(passwordIndex);
                            server.privateKey = statement.isNull(privateKeyIndex) ? null : statement.getText(privateKeyIndex);
                            server.privateKeyPhase = statement.isNull(privateKeyPhaseIndex) ? null : statement.getText(privateKeyPhaseIndex);
                            server.compression = (int)statement.getLong(compressionIndex);
                            server.orderIndex = (int)statement.getLong(orderIndex);
                            list.add(server);
                        }
                    }
                    finally {
                        statement.close();
                    }

                    return list;
                }
                case 2: {
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(((DatabaseConfiguration)arg), "config");
                    throw new kotlin.NotImplementedError();
                }
                case 3: {
                    SQLiteStatement statement = (SQLiteStatement)arg;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(statement, "it");
                    // Advances the caller's statement by one row and reports whether a row was
                    // produced, so repeated calls return true until the results run out; the
                    // statement is neither reset nor closed here.
                    return Boolean.valueOf(statement.step());
                }
                case 4: {
                    SQLiteStatement statement = (SQLiteStatement)arg;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(statement, "statement");
                    // The LinkedHashSet drops duplicate ids and keeps first-seen order, so column
                    // values 5, 3, 5 give {5, 3}.
                    LinkedHashSet ids = new LinkedHashSet();
                    while(statement.step()) {
                        // Only column 0 is read, and the value is narrowed to int and boxed before
                        // it is added.
                        ids.add(((int)statement.getLong(0)));
                    }

                    return ids;
                }
                case 5: {
                    SQLiteStatement statement = ((SQLiteConnection)arg).prepare("select * from commands order by order_index asc");
                    ArrayList list;
                    try {
                        int idIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "_id");
                        int commandIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "command");
                        int envIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "env");
                        int cwdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "cwd");
                        int saveIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "save");
                        int typeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "type");
                        int orderIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "order_index");
                        list = new ArrayList();
                        while(statement.step()) {
                            // Each row's Command is built with placeholder values and then filled
                            // from the _id, command, env, cwd, save, type and order_index columns.
                            Command command = new Command(1, 0, 0, UUID.randomUUID().toString(), "", "");
                            command.id = statement.isNull(idIndex) ? null : statement.getText(idIndex);
                            command.command = statement.isNull(commandIndex) ? null : statement.getText(commandIndex);
                            command.env = statement.isNull(envIndex) ? null : statement.getText(envIndex);
                            command.cwd = statement.isNull(cwdIndex) ? null : statement.getText(cwdIndex);
                            command.save = (int)statement.getLong(saveIndex);
                            command.type = (int)statement.getLong(typeIndex);
                            command.orderIndex = (int)statement.getLong(orderIndex);
                            list.add(command);
                        }
                    }
                    finally {
                        statement.close();
                    }

                    return list;
                }
                case 6: {
                    // A single step runs the delete on every row; the statement returns no rows,
                    // so invoke returns null.
                    SQLiteStatement statement = ((SQLiteConnection)arg).prepare("delete from commands");
                    try {
                        statement.step();
                    }
                    finally {
                        statement.close();
                    }

                    return null;
                }
                case 7: {
                    // Same pattern as the commands clear: one step deletes every recents row, then
                    // null is returned.
                    SQLiteStatement statement = ((SQLiteConnection)arg).prepare("delete from recents");
                    try {
                        statement.step();
                    }
                    finally {
                        statement.close();
                    }

                    return null;
                }
                case 8: {
                    // Descending time puts the newest entry first; time is kept as a full long
                    // while position is narrowed to int.
                    SQLiteStatement statement = ((SQLiteConnection)arg).prepare("select * from recents order by time desc");
                    ArrayList list;
                    try {
                        int idIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "_id");
                        int pathIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "path");
                        int nameIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "name");
                        int timeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "time");
                        int positionIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "position");
                        list = new ArrayList();
                        while(statement.step()) {
                            // The "/" arguments are only starting values; id, path, name, time and
                            // position are all replaced from the row.
                            RecentEntry entry = new RecentEntry("/", "/");
                            entry.id = statement.isNull(idIndex) ? null : statement.getText(idIndex);
                            entry.path = statement.isNull(pathIndex) ? null : statement.getText(pathIndex);
                            entry.name = statement.isNull(nameIndex) ? null : statement.getText(nameIndex);
                            entry.time = statement.getLong(timeIndex);
                            entry.position = (int)statement.getLong(positionIndex);
                            list.add(entry);
                        }
                    }
                    finally {
                        statement.close();
                    }

                    return list;
                }
                default: {
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(arg, "it");
                    // nextInt(2147418112) yields 0 to 2147418111, so adding 65536 gives 65536 to
                    // 2147483647, never below 65536 and never past Integer.MAX_VALUE.
                    return kotlin.random.Random.Default.nextInt(2147418112) + 65536;
                }
            }
        }
        catch(Throwable thrown) {
            // The catch covers the whole switch, so failures from prepare, step or close all leave
            // as the original throwable. The throw keyword only satisfies the compiler, because
            // sneakyThrow never returns.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions from the statement calls unchanged
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so this cast does nothing at run time and the caught throwable is thrown as
        // is, checked or not.
        throw (T) thrown;
    }
}
