package app.db.statements;

import app.model.Association;

import app.hex.callback.l_2;

import androidx.databinding.adapters.CompoundButtonBindingAdapter;

/**
 * Runs one statement keyed by a single string, chosen by kind. Most kinds delete rows whose id
 * matches the key.
 */
public final class KeyedDbAction implements l_2 {
    public final int kind;
    public final String key;

    public KeyedDbAction(String key, int id) {
        super();
        this.kind = id;
        this.key = key;
    }

    @Override
    public final Object h(Object arg) {
        try {
            b2.a_2 connection = (b2.a_2)arg;
            switch(this.kind) {
                case 0: {
                    b2.c_2 statement = connection.y0("delete from bookmarks where entry_id = ?");
                    String key = this.key;
                    try {
                        // A null key binds SQL NULL. Since "= ?" never matches NULL, a null key
                        // deletes nothing.
                        if(key == null) {
                            statement.a(1);
                        }
                        else {
                            statement.W(1, key);
                        }

                        statement.p0();
                        // Returns the value computed from the connection after the delete, while
                        // the statement is still open. Close happens afterwards in finally.
                        return u9.a_2.k(connection);
                    }
                    finally {
                        statement.close();
                    }
                }
                case 1: {
                    // Only the first matching row is used. The method returns null when no
                    // association exists for the extension.
                    b2.c_2 statement = connection.y0("select * from associations where extension=?");
                    String key = this.key;
                    Association association = null;
                    try {
                        if(key == null) {
                            statement.a(1);
                        }
                        else {
                            statement.W(1, key);
                        }

                        int extensionIndex = CompoundButtonBindingAdapter.l(statement, "extension");
                        int packageIndex = CompoundButtonBindingAdapter.l(statement, "package");
                        int classIndex = CompoundButtonBindingAdapter.l(statement, "class");
                        int defaultIndex = CompoundButtonBindingAdapter.l(statement, "default");
                        if(statement.p0()) {
                            String extension = statement.isNull(extensionIndex) ? null : statement.l(extensionIndex);
                            String packageName = statement.isNull(packageIndex) ? null : statement.l(packageIndex);
                            String className = statement.isNull(classIndex) ? null : statement.l(classIndex);
                            // Any nonzero stored value counts as default.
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
                    b2.c_2 statement = connection.y0("delete from file_pages where entry_id = ?");
                    String key = this.key;
                    try {
                        if(key == null) {
                            statement.a(1);
                        }
                        else {
                            statement.W(1, key);
                        }

                        statement.p0();
                    }
                    finally {
                        statement.close();
                    }

                    // Falls through to the shared null return below.
                    break;
                }
                case 3: {
                    b2.c_2 statement = connection.y0("delete from remote_devices where entry_id = ?");
                    String key = this.key;
                    try {
                        if(key == null) {
                            statement.a(1);
                        }
                        else {
                            statement.W(1, key);
                        }

                        statement.p0();
                    }
                    finally {
                        statement.close();
                    }

                    break;
                }
                case 4: {
                    b2.c_2 statement = connection.y0("delete from ssh_servers where _id = ?");
                    String key = this.key;
                    try {
                        if(key == null) {
                            statement.a(1);
                        }
                        else {
                            statement.W(1, key);
                        }

                        statement.p0();
                    }
                    finally {
                        statement.close();
                    }

                    break;
                }
                default: {
                    // Every kind not listed above lands here, deleting from recents by _id.
                    b2.c_2 statement = connection.y0("delete from recents where _id = ?");
                    String key = this.key;
                    try {
                        if(key == null) {
                            statement.a(1);
                        }
                        else {
                            statement.W(1, key);
                        }

                        statement.p0();
                        return u9.a_2.k(connection);
                    }
                    finally {
                        statement.close();
                    }
                }
            }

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
