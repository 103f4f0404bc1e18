/*
 * Describes four Room database schemas from one class: each constructor binds a generated database
 * type to a variant number and passes its schema version and identity hashes to RoomOpenDelegate,
 * and every override switches on that variant. Room calls createAllTables for a fresh file, which
 * builds the tables and stamps room_master_table, onPreMigrate before migrations run,
 * onValidateSchema after them to compare the live tables with the expected ones, and onOpen once
 * the connection is ready. The create SQL and the validation column lists must describe the same
 * tables, or a freshly created database would fail its own check.
 */
package app.actions;

import com.dratenex.aterm.db.ATermDatabase_Impl;
import com.dratenex.files.db.AppDatabase_Impl;
import com.dratenex.nmm.db.TextEditDatabase_Impl;
import com.dratenex.util.autocomplete.db.AutoCompleteDatabase_Impl;

import java.util.HashMap;
import java.util.HashSet;

import androidx.room.RoomDatabase;
import androidx.sqlite.SQLite;
import androidx.room.util.DBUtil;
import androidx.room.RoomOpenDelegate;
import androidx.sqlite.SQLiteConnection;
import androidx.room.util.TableInfo;

/**
 * Every switch below relies on variant being 0 to 3, which only the four constructors set; the
 * default branch therefore always handles variant 3, the TextEditDatabase_Impl case.
 */
public final class SchemaDelegate extends RoomOpenDelegate {
    /**
     * Checks the tables one at a time and returns at the first mismatch, so the failure message
     * names only that table and later tables of the same variant are not read. A true result with
     * no message means every expected table matched.
     */
    @Override
    public RoomOpenDelegate.ValidationResult onValidateSchema(SQLiteConnection db) {
        switch (variant) {
            case 0: {
                // The initial capacity equals the six columns put below; it is only a sizing hint,
                // so a wrong count would not change the outcome of the check.
                final HashMap<String, TableInfo.Column> _columnsFilePages = new HashMap<>(6);
                // Arguments are column name, declared type, not-null flag, primary key position
                // and a null default value; entry_id sits at key position 1 because it is the sole
                // PRIMARY KEY column in the create SQL, while every other column has 0.
                _columnsFilePages.put("entry_id", new TableInfo.Column("entry_id", "TEXT", true, 1, null, 1));
                // display_name is nullable here because its CREATE statement omits NOT NULL;
                // changing only one side makes equals fail, e.g. adding NOT NULL to the SQL alone
                // reads back as notNull true against false here.
                _columnsFilePages.put("display_name", new TableInfo.Column("display_name", "TEXT", false, 0, null, 1));
                _columnsFilePages.put("home_page", new TableInfo.Column("home_page", "TEXT", true, 0, null, 1));
                _columnsFilePages.put("current_page", new TableInfo.Column("current_page", "TEXT", true, 0, null, 1));
                _columnsFilePages.put("display", new TableInfo.Column("display", "INTEGER", true, 0, null, 1));
                _columnsFilePages.put("order_index", new TableInfo.Column("order_index", "INTEGER", true, 0, null, 1));
                // The empty sets state that no foreign keys and no indices are expected for this
                // table.
                final HashSet _foreignKeysFilePages = new HashSet<>(0);
                final HashSet _indicesFilePages = new HashSet<>(0);
                final TableInfo _infoFilePages = new TableInfo("file_pages", _columnsFilePages, _foreignKeysFilePages, _indicesFilePages);
                // Reads the table's actual columns, keys and indices from the open connection so
                // they can be compared with the expected description built above.
                final TableInfo _existingFilePages = TableInfo.read(db, "file_pages");
                // On a mismatch Room gets a failed result whose text prints both descriptions one
                // after the other, so the differing column can be found by comparing them.
                if (!_infoFilePages.equals(_existingFilePages)) {
                    return new RoomOpenDelegate.ValidationResult(false, "file_pages(com.dratenex.files.db.entities.FilePage).\n"
                            + " Expected:\n" + _infoFilePages + "\n"
                            + " Found:\n" + _existingFilePages);
                }
                // In bookmarks, type and uri are the only nullable columns, matching the create
                // SQL, which gives just those two no NOT NULL.
                final HashMap<String, TableInfo.Column> _columnsBookmark = new HashMap<>(6);
                _columnsBookmark.put("entry_id", new TableInfo.Column("entry_id", "TEXT", true, 1, null, 1));
                _columnsBookmark.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
                _columnsBookmark.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
                _columnsBookmark.put("uri", new TableInfo.Column("uri", "TEXT", false, 0, null, 1));
                _columnsBookmark.put("path", new TableInfo.Column("path", "TEXT", true, 0, null, 1));
                _columnsBookmark.put("order_index", new TableInfo.Column("order_index", "INTEGER", true, 0, null, 1));
                final HashSet _foreignKeysBookmark = new HashSet<>(0);
                final HashSet _indicesBookmark = new HashSet<>(0);
                final TableInfo _infoBookmark = new TableInfo("bookmarks", _columnsBookmark, _foreignKeysBookmark, _indicesBookmark);
                final TableInfo _existingBookmark = TableInfo.read(db, "bookmarks");
                if (!_infoBookmark.equals(_existingBookmark)) {
                    return new RoomOpenDelegate.ValidationResult(false, "bookmarks(com.dratenex.files.db.entities.Bookmark).\n"
                            + " Expected:\n" + _infoBookmark + "\n"
                            + " Found:\n" + _existingBookmark);
                }
                // All four remote_devices columns are NOT NULL, so each is declared with the
                // not-null flag set.
                final HashMap<String, TableInfo.Column> _columnsRemoteDevice = new HashMap<>(4);
                _columnsRemoteDevice.put("entry_id", new TableInfo.Column("entry_id", "TEXT", true, 1, null, 1));
                _columnsRemoteDevice.put("display_name", new TableInfo.Column("display_name", "TEXT", true, 0, null, 1));
                _columnsRemoteDevice.put("uri", new TableInfo.Column("uri", "TEXT", true, 0, null, 1));
                _columnsRemoteDevice.put("order_index", new TableInfo.Column("order_index", "INTEGER", true, 0, null, 1));
                final HashSet _foreignKeysRemoteDevice = new HashSet<>(0);
                final HashSet _indicesRemoteDevice = new HashSet<>(0);
                final TableInfo _infoRemoteDevice = new TableInfo("remote_devices", _columnsRemoteDevice, _foreignKeysRemoteDevice, _indicesRemoteDevice);
                final TableInfo _existingRemoteDevice = TableInfo.read(db, "remote_devices");
                if (!_infoRemoteDevice.equals(_existingRemoteDevice)) {
                    return new RoomOpenDelegate.ValidationResult(false, "remote_devices(com.dratenex.files.db.entities.RemoteDevice).\n"
                            + " Expected:\n" + _infoRemoteDevice + "\n"
                            + " Found:\n" + _existingRemoteDevice);
                }
                // associations is keyed by extension rather than an entry_id, so at most one row
                // per extension can exist.
                final HashMap<String, TableInfo.Column> _columnsFileAssociation = new HashMap<>(4);
                _columnsFileAssociation.put("extension", new TableInfo.Column("extension", "TEXT", true, 1, null, 1));
                _columnsFileAssociation.put("package", new TableInfo.Column("package", "TEXT", true, 0, null, 1));
                _columnsFileAssociation.put("class", new TableInfo.Column("class", "TEXT", true, 0, null, 1));
                _columnsFileAssociation.put("default", new TableInfo.Column("default", "INTEGER", true, 0, null, 1));
                final HashSet _foreignKeysFileAssociation = new HashSet<>(0);
                final HashSet _indicesFileAssociation = new HashSet<>(0);
                final TableInfo _infoFileAssociation = new TableInfo("associations", _columnsFileAssociation, _foreignKeysFileAssociation, _indicesFileAssociation);
                final TableInfo _existingFileAssociation = TableInfo.read(db, "associations");
                if (!_infoFileAssociation.equals(_existingFileAssociation)) {
                    return new RoomOpenDelegate.ValidationResult(false, "associations(com.dratenex.files.db.entities.FileAssociation).\n"
                            + " Expected:\n" + _infoFileAssociation + "\n"
                            + " Found:\n" + _existingFileAssociation);
                }
                // Reached only when all four files database tables matched their expected
                // descriptions.
                return new RoomOpenDelegate.ValidationResult(true, null);
            }
            case 1: {
                // The autocomplete database has a single table, and its key is an INTEGER id,
                // unlike the TEXT keys used by the other variants.
                final HashMap<String, TableInfo.Column> _columnsSearchTextItem = new HashMap<>(5);
                _columnsSearchTextItem.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsSearchTextItem.put("text", new TableInfo.Column("text", "TEXT", true, 0, null, 1));
                _columnsSearchTextItem.put("order_index", new TableInfo.Column("order_index", "INTEGER", true, 0, null, 1));
                _columnsSearchTextItem.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
                _columnsSearchTextItem.put("flags", new TableInfo.Column("flags", "INTEGER", true, 0, null, 1));
                final HashSet _foreignKeysSearchTextItem = new HashSet<>(0);
                final HashSet _indicesSearchTextItem = new HashSet<>(0);
                final TableInfo _infoSearchTextItem = new TableInfo("SearchTextItem", _columnsSearchTextItem, _foreignKeysSearchTextItem, _indicesSearchTextItem);
                final TableInfo _existingSearchTextItem = TableInfo.read(db, "SearchTextItem");
                if (!_infoSearchTextItem.equals(_existingSearchTextItem)) {
                    return new RoomOpenDelegate.ValidationResult(false, "SearchTextItem(com.dratenex.util.inputhistory.db.entities.SearchTextItem).\n"
                            + " Expected:\n" + _infoSearchTextItem + "\n"
                            + " Found:\n" + _existingSearchTextItem);
                }
                return new RoomOpenDelegate.ValidationResult(true, null);
            }
            case 2: {
                // ssh_servers has nine columns; password, private_key and private_key_phase are
                // the nullable ones, so a server row may hold none of them.
                final HashMap<String, TableInfo.Column> _columnsServer = new HashMap<>(9);
                _columnsServer.put("_id", new TableInfo.Column("_id", "TEXT", true, 1, null, 1));
                _columnsServer.put("host", new TableInfo.Column("host", "TEXT", true, 0, null, 1));
                _columnsServer.put("port", new TableInfo.Column("port", "INTEGER", true, 0, null, 1));
                _columnsServer.put("user", new TableInfo.Column("user", "TEXT", true, 0, null, 1));
                _columnsServer.put("password", new TableInfo.Column("password", "TEXT", false, 0, null, 1));
                _columnsServer.put("private_key", new TableInfo.Column("private_key", "TEXT", false, 0, null, 1));
                _columnsServer.put("private_key_phase", new TableInfo.Column("private_key_phase", "TEXT", false, 0, null, 1));
                _columnsServer.put("compression", new TableInfo.Column("compression", "INTEGER", true, 0, null, 1));
                _columnsServer.put("order_index", new TableInfo.Column("order_index", "INTEGER", true, 0, null, 1));
                final HashSet _foreignKeysServer = new HashSet<>(0);
                final HashSet _indicesServer = new HashSet<>(0);
                final TableInfo _infoServer = new TableInfo("ssh_servers", _columnsServer, _foreignKeysServer, _indicesServer);
                final TableInfo _existingServer = TableInfo.read(db, "ssh_servers");
                if (!_infoServer.equals(_existingServer)) {
                    return new RoomOpenDelegate.ValidationResult(false, "ssh_servers(com.dratenex.aterm.db.entities.SshServer).\n"
                            + " Expected:\n" + _infoServer + "\n"
                            + " Found:\n" + _existingServer);
                }
                return new RoomOpenDelegate.ValidationResult(true, null);
            }
            default: {
                // Variant 3 checks recents first and then commands, the two tables the text editor
                // branch of IntTriple also creates.
                final HashMap<String, TableInfo.Column> _columnsRecentEntity = new HashMap<>(5);
                _columnsRecentEntity.put("_id", new TableInfo.Column("_id", "TEXT", true, 1, null, 1));
                _columnsRecentEntity.put("path", new TableInfo.Column("path", "TEXT", true, 0, null, 1));
                _columnsRecentEntity.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                _columnsRecentEntity.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
                _columnsRecentEntity.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, 1));
                final HashSet _foreignKeysRecentEntity = new HashSet<>(0);
                final HashSet _indicesRecentEntity = new HashSet<>(0);
                final TableInfo _infoRecentEntity = new TableInfo("recents", _columnsRecentEntity, _foreignKeysRecentEntity, _indicesRecentEntity);
                final TableInfo _existingRecentEntity = TableInfo.read(db, "recents");
                if (!_infoRecentEntity.equals(_existingRecentEntity)) {
                    return new RoomOpenDelegate.ValidationResult(false, "recents(com.dratenex.nmm.db.entities.RecentEntity).\n"
                            + " Expected:\n" + _infoRecentEntity + "\n"
                            + " Found:\n" + _existingRecentEntity);
                }
                final HashMap<String, TableInfo.Column> _columnsCommandEntity = new HashMap<>(7);
                _columnsCommandEntity.put("_id", new TableInfo.Column("_id", "TEXT", true, 1, null, 1));
                _columnsCommandEntity.put("command", new TableInfo.Column("command", "TEXT", true, 0, null, 1));
                _columnsCommandEntity.put("env", new TableInfo.Column("env", "TEXT", false, 0, null, 1));
                _columnsCommandEntity.put("cwd", new TableInfo.Column("cwd", "TEXT", false, 0, null, 1));
                _columnsCommandEntity.put("save", new TableInfo.Column("save", "INTEGER", true, 0, null, 1));
                _columnsCommandEntity.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
                _columnsCommandEntity.put("order_index", new TableInfo.Column("order_index", "INTEGER", true, 0, null, 1));
                final HashSet _foreignKeysCommandEntity = new HashSet<>(0);
                final HashSet _indicesCommandEntity = new HashSet<>(0);
                final TableInfo _infoCommandEntity = new TableInfo("commands", _columnsCommandEntity, _foreignKeysCommandEntity, _indicesCommandEntity);
                final TableInfo _existingCommandEntity = TableInfo.read(db, "commands");
                if (!_infoCommandEntity.equals(_existingCommandEntity)) {
                    return new RoomOpenDelegate.ValidationResult(false, "commands(com.dratenex.nmm.db.entities.CommandEntity).\n"
                            + " Expected:\n" + _infoCommandEntity + "\n"
                            + " Found:\n" + _existingCommandEntity);
                }
                return new RoomOpenDelegate.ValidationResult(true, null);
            }
        }
    }

    // 0: AppDatabase, 1: AutoCompleteDatabase, 2: ATermDatabase, 3: TextEditDatabase
    public final int variant;
    /**
     * Kept as the common supertype and cast back in onOpen; each constructor pairs a variant with
     * its matching _Impl type, so those casts match the object actually stored.
     */
    public final RoomDatabase database;

    public SchemaDelegate(AppDatabase_Impl database) {
        // Arguments are the schema version, here 3, the identity hash and the legacy identity
        // hash; the identity hash must equal the one createAllTables writes for variant 0.
        super(3, "af2e38c3135164e95a2a3e5ad72cc210", "8aaa6b6dbd577058b1aeaa593ee8ec3d");
        this.variant = 0;
        this.database = database;
    }

    public SchemaDelegate(AutoCompleteDatabase_Impl database) {
        // Autocomplete database at schema version 1, with the same argument order as above.
        super(1, "d08474e3d8e5cd20a647568cc9226038", "ae85b78cb25675ad8a303fb51d377461");
        this.variant = 1;
        this.database = database;
    }

    public SchemaDelegate(ATermDatabase_Impl database) {
        // ATerm database, also at schema version 1.
        super(1, "bdae9e51ec8d1fcb698b1cadbec62fca", "e0ec5652cf13f3a673d876f6cfa38df7");
        this.variant = 2;
        this.database = database;
    }

    public SchemaDelegate(TextEditDatabase_Impl database) {
        // Text editor database at schema version 2.
        super(2, "fb0a45bdf476c8a3ead818dbe6a4e210", "a6f1866705175247d4658014b2763b3e");
        this.variant = 3;
        this.database = database;
    }

    /**
     * Each branch creates its tables with IF NOT EXISTS, so existing tables are left untouched,
     * then creates room_master_table and stores the identity hash in the row keyed 42; INSERT OR
     * REPLACE keeps that table at one row even if this runs twice.
     */
    @Override
    public void createAllTables(SQLiteConnection db) {
        switch (this.variant) {
            case 0: {
                // Same statements as IntTriple's index 0 branch; changing a column here needs the
                // same change there and in the variant 0 part of onValidateSchema.
                SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS `file_pages` (`entry_id` TEXT NOT NULL, `display_name` TEXT, `home_page` TEXT NOT NULL, `current_page` TEXT NOT NULL, `display` INTEGER NOT NULL, `order_index` INTEGER NOT NULL, PRIMARY KEY(`entry_id`))");
                SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS `bookmarks` (`entry_id` TEXT NOT NULL, `title` TEXT NOT NULL, `type` TEXT, `uri` TEXT, `path` TEXT NOT NULL, `order_index` INTEGER NOT NULL, PRIMARY KEY(`entry_id`))");
                SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS `remote_devices` (`entry_id` TEXT NOT NULL, `display_name` TEXT NOT NULL, `uri` TEXT NOT NULL, `order_index` INTEGER NOT NULL, PRIMARY KEY(`entry_id`))");
                SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS `associations` (`extension` TEXT NOT NULL, `package` TEXT NOT NULL, `class` TEXT NOT NULL, `default` INTEGER NOT NULL, PRIMARY KEY(`extension`))");
                SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The hash literal must match the constructor's second argument for variant 0,
                // since Room compares the stored hash with the delegate's when the database is
                // opened again and rejects a mismatch.
                SQLite.execSQL(db, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'af2e38c3135164e95a2a3e5ad72cc210')");
            } break;
            case 1: {
                SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS `SearchTextItem` (`id` INTEGER NOT NULL, `text` TEXT NOT NULL, `order_index` INTEGER NOT NULL, `type` INTEGER NOT NULL, `flags` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                SQLite.execSQL(db, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd08474e3d8e5cd20a647568cc9226038')");
            } break;
            case 2: {
                SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS `ssh_servers` (`_id` TEXT NOT NULL, `host` TEXT NOT NULL, `port` INTEGER NOT NULL, `user` TEXT NOT NULL, `password` TEXT, `private_key` TEXT, `private_key_phase` TEXT, `compression` INTEGER NOT NULL, `order_index` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
                SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                SQLite.execSQL(db, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'bdae9e51ec8d1fcb698b1cadbec62fca')");
            } break;
            default: {
                // Same SQL as IntTriple's default branch, so a migrated text editor database and a
                // freshly created one end up with identical recents and commands tables.
                SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS `recents` (`_id` TEXT NOT NULL, `path` TEXT NOT NULL, `name` TEXT NOT NULL, `time` INTEGER NOT NULL, `position` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
                SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS `commands` (`_id` TEXT NOT NULL, `command` TEXT NOT NULL, `env` TEXT, `cwd` TEXT, `save` INTEGER NOT NULL, `type` INTEGER NOT NULL, `order_index` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
                SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                SQLite.execSQL(db, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'fb0a45bdf476c8a3ead818dbe6a4e210')");
            } break;
        }
    }

    /**
     * Drops only the entity tables of the active variant and leaves room_master_table in place; IF
     * EXISTS lets it run even when some of those tables were never created.
     */
    @Override
    public void dropAllTables(SQLiteConnection db) {
        switch (this.variant) {
            case 0: {
                SQLite.execSQL(db, "DROP TABLE IF EXISTS `file_pages`");
                SQLite.execSQL(db, "DROP TABLE IF EXISTS `bookmarks`");
                SQLite.execSQL(db, "DROP TABLE IF EXISTS `remote_devices`");
                SQLite.execSQL(db, "DROP TABLE IF EXISTS `associations`");
            } break;
            case 1: {
                SQLite.execSQL(db, "DROP TABLE IF EXISTS `SearchTextItem`");
            } break;
            case 2: {
                SQLite.execSQL(db, "DROP TABLE IF EXISTS `ssh_servers`");
            } break;
            default: {
                SQLite.execSQL(db, "DROP TABLE IF EXISTS `recents`");
                SQLite.execSQL(db, "DROP TABLE IF EXISTS `commands`");
            } break;
        }
    }

    /**
     * Every branch is empty, so nothing runs after migrations whichever variant is active.
     */
    @Override
    public void onPostMigrate(SQLiteConnection db) {
        switch (this.variant) {
            case 0: {
            } break;
            case 1: {
            } break;
            case 2: {
            } break;
            default: {
            } break;
        }
    }

    /**
     * All four variants make the same call, which removes Room's full-text-search sync triggers
     * before the migrations alter any tables.
     */
    @Override
    public void onPreMigrate(SQLiteConnection db) {
        switch (this.variant) {
            case 0: {
                DBUtil.dropFtsSyncTriggers(db);
            } break;
            case 1: {
                DBUtil.dropFtsSyncTriggers(db);
            } break;
            case 2: {
                DBUtil.dropFtsSyncTriggers(db);
            } break;
            default: {
                DBUtil.dropFtsSyncTriggers(db);
            } break;
        }
    }

    private void migrateStepA(SQLiteConnection b) {
    }

    private void migrateStepB(SQLiteConnection b) {
    }

    private void migrateStepC(SQLiteConnection b) {
    }

    private void migrateStepD(SQLiteConnection b) {
    }

    private void migrateStepW(SQLiteConnection b) {
    }

    private void migrateStepX(SQLiteConnection b) {
    }

    private void migrateStepY(SQLiteConnection b) {
    }

    private void migrateStepZ(SQLiteConnection b) {
    }

    @Override
    public void onCreate(SQLiteConnection b) {
        switch (variant) {
            case 0: {
            } break;
            case 1: {
            } break;
            case 2: {
            } break;
            default: {
            } break;
        }
    }

    /**
     * Casts the stored database back to the type chosen by variant and hands it the open
     * connection through initInvalidationTracker; a variant paired with the wrong type would throw
     * ClassCastException here.
     */
    @Override
    public void onOpen(SQLiteConnection b) {
        switch (this.variant) {
            case 0: {
                ((AppDatabase_Impl) database).initInvalidationTracker(b);
            } break;
            case 1: {
                ((AutoCompleteDatabase_Impl) database).initInvalidationTracker(b);
            } break;
            case 2: {
                ((ATermDatabase_Impl) database).initInvalidationTracker(b);
            } break;
            default: {
                ((TextEditDatabase_Impl) database).initInvalidationTracker(b);
            } break;
        }
    }
}
