package app.db.statements;

import java.util.ArrayList;
import java.util.UUID;

import app.data.Command;
import app.data.RecentEntry;
import app.model.Record;
import app.ssh.SshServer;

import commons.text.CharSequenceUtils;

import app.hex.callback.l_2;

import s1.t_2;

import androidx.databinding.adapters.CompoundButtonBindingAdapter;

/**
 * One callback whose behaviour depends on kind: 0 to 8 run fixed queries, and any other value
 * returns a random id.
 */
public final class DatabaseQuery implements l_2 {
    public final int kind;

    public DatabaseQuery(int id) {
        super();
        this.kind = id;
    }

    public DatabaseQuery(t_2 database) {
        super();
        this.kind = 2;
    }

    @Override
    public final Object h(Object arg) {
        try {
            switch(this.kind) {
                case 0: {
                    // Bookmark rows are read in order_index order. Each Record gets a random UUID
                    // first, and the columns then overwrite its fields.
                    b2.c_2 statement = ((b2.a_2)arg).y0("select * from bookmarks order by order_index asc");
                    ArrayList list;
                    try {
                        int entryIdIndex = CompoundButtonBindingAdapter.l(statement, "entry_id");
                        int titleIndex = CompoundButtonBindingAdapter.l(statement, "title");
                        int typeIndex = CompoundButtonBindingAdapter.l(statement, "type");
                        int uriIndex = CompoundButtonBindingAdapter.l(statement, "uri");
                        int pathIndex = CompoundButtonBindingAdapter.l(statement, "path");
                        int orderIndex = CompoundButtonBindingAdapter.l(statement, "order_index");
                        list = new ArrayList();
                        while(statement.p0()) {
                            Record record = new Record(0, UUID.randomUUID().toString(), "", "");
                            record.label = statement.isNull(entryIdIndex) ? null : statement.l(entryIdIndex);
                            record.path = statement.isNull(titleIndex) ? null : statement.l(titleIndex);
                            record.comment = statement.isNull(typeIndex) ? null : statement.l(typeIndex);
                            record.description = statement.isNull(uriIndex) ? null : statement.l(uriIndex);
                            record.checksum = statement.isNull(pathIndex) ? null : statement.l(pathIndex);
                            // order_index is narrowed to int, so values outside the int range wrap
                            // around.
                            record.size = (int)statement.getLong(orderIndex);
                            list.add(record);
                        }
                    }
                    finally {
                        // Closed in finally so a failure while reading still releases the
                        // statement.
                        statement.close();
                    }

                    return list;
                }
                case 1: {
                    // Server rows start from port 22 and empty strings, and then every column
                    // overwrites them. Null text columns stay null.
                    b2.c_2 statement = ((b2.a_2)arg).y0("select * from ssh_servers order by order_index asc");
                    ArrayList list;
                    try {
                        int idIndex = CompoundButtonBindingAdapter.l(statement, "_id");
                        int hostIndex = CompoundButtonBindingAdapter.l(statement, "host");
                        int portIndex = CompoundButtonBindingAdapter.l(statement, "port");
                        int userIndex = CompoundButtonBindingAdapter.l(statement, "user");
                        int passwordIndex = CompoundButtonBindingAdapter.l(statement, "password");
                        int privateKeyIndex = CompoundButtonBindingAdapter.l(statement, "private_key");
                        int privateKeyPhaseIndex = CompoundButtonBindingAdapter.l(statement, "private_key_phase");
                        int compressionIndex = CompoundButtonBindingAdapter.l(statement, "compression");
                        int orderIndex = CompoundButtonBindingAdapter.l(statement, "order_index");
                        list = new ArrayList();
                        while(statement.p0()) {
                            SshServer server = new SshServer(UUID.randomUUID().toString(), 22, "", "", "", "");
                            server.id = statement.isNull(idIndex) ? null : statement.l(idIndex);
                            server.host = statement.isNull(hostIndex) ? null : statement.l(hostIndex);
                            server.port = (int)statement.getLong(portIndex);
                            server.user = statement.isNull(userIndex) ? null : statement.l(userIndex);
                            server.password = statement.isNull(passwordIndex) ? null : statement.l(passwordIndex);
                            server.privateKey = statement.isNull(privateKeyIndex) ? null : statement.l(privateKeyIndex);
                            server.privateKeyPhase = statement.isNull(privateKeyPhaseIndex) ? null : statement.l(privateKeyPhaseIndex);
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
                    // Checks only that the argument is non-null, then always throws. No result is
                    // ever returned for this kind.
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(((s1.a_2)arg), "config");
                    throw new ca.d_2(0);
                }
                case 3: {
                    b2.c_2 statement = (b2.c_2)arg;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(statement, "it");
                    // Steps the given statement once and reports whether a row was there. It does
                    // not close it.
                    return Boolean.valueOf(statement.p0());
                }
                case 4: {
                    b2.c_2 statement = (b2.c_2)arg;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(statement, "statement");
                    ea.i_2 ids = new ea.i_2();
                    while(statement.p0()) {
                        // Reads column 0 of every row as an int. The caller owns and closes the
                        // statement.
                        ids.add(((int)statement.getLong(0)));
                    }

                    return CharSequenceUtils.build(ids);
                }
                case 5: {
                    b2.c_2 statement = ((b2.a_2)arg).y0("select * from commands order by order_index asc");
                    ArrayList list;
                    try {
                        int idIndex = CompoundButtonBindingAdapter.l(statement, "_id");
                        int commandIndex = CompoundButtonBindingAdapter.l(statement, "command");
                        int envIndex = CompoundButtonBindingAdapter.l(statement, "env");
                        int cwdIndex = CompoundButtonBindingAdapter.l(statement, "cwd");
                        int saveIndex = CompoundButtonBindingAdapter.l(statement, "save");
                        int typeIndex = CompoundButtonBindingAdapter.l(statement, "type");
                        int orderIndex = CompoundButtonBindingAdapter.l(statement, "order_index");
                        list = new ArrayList();
                        while(statement.p0()) {
                            Command command = new Command(1, 0, 0, UUID.randomUUID().toString(), "", "");
                            command.id = statement.isNull(idIndex) ? null : statement.l(idIndex);
                            command.command = statement.isNull(commandIndex) ? null : statement.l(commandIndex);
                            command.env = statement.isNull(envIndex) ? null : statement.l(envIndex);
                            command.cwd = statement.isNull(cwdIndex) ? null : statement.l(cwdIndex);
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
                    // Stepping once runs the delete. Any result is ignored and the call returns
                    // null.
                    b2.c_2 statement = ((b2.a_2)arg).y0("delete from commands");
                    try {
                        statement.p0();
                    }
                    finally {
                        statement.close();
                    }

                    return null;
                }
                case 7: {
                    b2.c_2 statement = ((b2.a_2)arg).y0("delete from recents");
                    try {
                        statement.p0();
                    }
                    finally {
                        statement.close();
                    }

                    return null;
                }
                case 8: {
                    // Recent entries come back newest first by time. The time value keeps its full
                    // long width.
                    b2.c_2 statement = ((b2.a_2)arg).y0("select * from recents order by time desc");
                    ArrayList list;
                    try {
                        int idIndex = CompoundButtonBindingAdapter.l(statement, "_id");
                        int pathIndex = CompoundButtonBindingAdapter.l(statement, "path");
                        int nameIndex = CompoundButtonBindingAdapter.l(statement, "name");
                        int timeIndex = CompoundButtonBindingAdapter.l(statement, "time");
                        int positionIndex = CompoundButtonBindingAdapter.l(statement, "position");
                        list = new ArrayList();
                        while(statement.p0()) {
                            RecentEntry entry = new RecentEntry("/", "/");
                            entry.id = statement.isNull(idIndex) ? null : statement.l(idIndex);
                            entry.path = statement.isNull(pathIndex) ? null : statement.l(pathIndex);
                            entry.name = statement.isNull(nameIndex) ? null : statement.l(nameIndex);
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
                    // The random value lies in 65536 to 2147483647 inclusive. For example, nextInt
                    // returns 0 to 2147418111, and adding 65536 tops out at 2147483647 with no
                    // overflow.
                    return sa.d_2.f.a().nextInt(2147418112) + 65536;
                }
            }
        }
        catch(Throwable thrown) {
            // Rethrows the original throwable without wrapping it, so callers see the exception
            // exactly as the statement threw it.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions from the statement calls unchanged
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
