/*
 * Runs one statement, keyed by a string fixed at construction, on the connection passed to invoke.
 * It deletes the row whose key column equals key from bookmarks, file_pages, remote_devices,
 * ssh_servers or recents, or looks up the association for an extension. The key is bound as the
 * only parameter, or as NULL when absent. Kind 0 and the default branch return Room's changed-row
 * count, kind 1 returns the found Association or null, and kinds 2 to 4 return null.
 */
package app.db.statements;

import androidx.sqlite.SQLiteStatement;
import androidx.sqlite.SQLiteConnection;
import androidx.room.util.SQLiteConnectionUtil;

import app.model.Association;

import kotlin.jvm.functions.Function1;

import androidx.room.util.SQLiteStatementUtil;

public final class KeyedDbAction implements Function1 {
    /**
     * Values 0 to 4 pick bookmarks delete, association lookup, file_pages, remote_devices and
     * ssh_servers deletes; any other value deletes from recents.
     */
    public final int kind;
    /**
     * The value compared with the key column: entry_id, extension or _id, depending on kind.
     */
    public final String key;

    public KeyedDbAction(String key, int id) {
        super();
        this.kind = id;
        this.key = key;
    }

    @Override
    public final Object invoke(Object arg) {
        try {
            SQLiteConnection connection = (SQLiteConnection)arg;
            switch(this.kind) {
                case 0: {
                    SQLiteStatement statement = connection.prepare("delete from bookmarks where entry_id = ?");
                    String key = this.key;
                    try {
                        // A null key binds NULL, and since "= NULL" is never true in SQL the
                        // delete then removes nothing.
                        if(key == null) {
                            statement.bindNull(1);
                        }
                        else {
                            statement.bindText(1, key);
                        }

                        statement.step();
                        // The count is read on the same connection after step, so it reflects the
                        // delete that just ran.
                        return SQLiteConnectionUtil.getTotalChangedRows(connection);
                    }
                    finally {
                        statement.close();
                    }
                }
                case 1: {
                    SQLiteStatement statement = connection.prepare("select * from associations where extension=?");
                    String key = this.key;
                    Association association = null;
                    try {
                        if(key == null) {
                            statement.bindNull(1);
                        }
                        else {
                            statement.bindText(1, key);
                        }

                        // Column indexes are resolved after binding and before stepping; a missing
                        // column throws and the finally still closes the statement.
                        int extensionIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "extension");
                        int packageIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "package");
                        int classIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "class");
                        int defaultIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "default");
                        // Only the first matching row is read, so with several rows for one
                        // extension the first one SQLite returns wins; with none, null is
                        // returned.
                        if(statement.step()) {
                            String extension = statement.isNull(extensionIndex) ? null : statement.getText(extensionIndex);
                            String packageName = statement.isNull(packageIndex) ? null : statement.getText(packageIndex);
                            String className = statement.isNull(classIndex) ? null : statement.getText(classIndex);
                            // Any nonzero value counts as true, so a stored 2 reads as a default
                            // association.
                            boolean isDefault = ((int)statement.getLong(defaultIndex)) == 0 ? false : true;
                            association = new Association(extension, packageName, className, isDefault);
                        }
                    }
                    finally {
                        statement.close();
                    }

                    return association;
                }
                case 2: {
                    SQLiteStatement statement = connection.prepare("delete from file_pages where entry_id = ?");
                    String key = this.key;
                    try {
                        if(key == null) {
                            statement.bindNull(1);
                        }
                        else {
                            statement.bindText(1, key);
                        }

                        statement.step();
                    }
                    finally {
                        statement.close();
                    }

                    // break leaves the switch to the shared null return, unlike kinds 0 and
                    // default, which return the changed-row count.
                    break;
                }
                case 3: {
                    SQLiteStatement statement = connection.prepare("delete from remote_devices where entry_id = ?");
                    String key = this.key;
                    try {
                        if(key == null) {
                            statement.bindNull(1);
                        }
                        else {
                            statement.bindText(1, key);
                        }

                        statement.step();
                    }
                    finally {
                        statement.close();
                    }

                    break;
                }
                case 4: {
                    SQLiteStatement statement = connection.prepare("delete from ssh_servers where _id = ?");
                    String key = this.key;
                    try {
                        if(key == null) {
                            statement.bindNull(1);
                        }
                        else {
                            statement.bindText(1, key);
                        }

                        statement.step();
                    }
                    finally {
                        statement.close();
                    }

                    break;
                }
                default: {
                    SQLiteStatement statement = connection.prepare("delete from recents where _id = ?");
                    String key = this.key;
                    try {
                        if(key == null) {
                            statement.bindNull(1);
                        }
                        else {
                            statement.bindText(1, key);
                        }

                        statement.step();
                        return SQLiteConnectionUtil.getTotalChangedRows(connection);
                    }
                    finally {
                        statement.close();
                    }
                }
            }

            // Reached only by kinds 2, 3 and 4.
            return null;
        }
        catch(Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions from the statement calls unchanged
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
