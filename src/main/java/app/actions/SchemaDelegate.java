package app.actions;

import com.dratenex.aterm.db.ATermDatabase_Impl;
import com.dratenex.files.db.AppDatabase_Impl;
import com.dratenex.nmm.db.TextEditDatabase_Impl;
import com.dratenex.util.autocomplete.db.AutoCompleteDatabase_Impl;

import java.util.HashMap;
import java.util.HashSet;

import dbcore.BaseDatabase;
import app.ui.util2.FileDescriptors;
import naming.NameUtils;
import schema.OpenDelegate;
import storage.Buffer2;
import tables.TableColumn;
import tables.TableSchema;
import zipfs.NewEntry;

/**
 * Schema delegate shared by four databases; the variant chosen by the constructor selects which
 * tables are created, dropped and validated.
 */
public final class SchemaDelegate extends OpenDelegate {
    @Override
    public NewEntry onValidateSchema(Buffer2 db) {
        // Each branch compares the expected table layout against what is read from the open
        // database and returns a failure entry on the first mismatch, so later tables in the same
        // branch are not checked.
        switch (variant) {
            case 0: {
                // The map capacity matches the six columns put below; a column added here must
                // also be added to the CREATE statement in createAllTables or validation will
                // fail.
                final HashMap<String, TableColumn> _columnsFilePages = new HashMap<>(6);
                // A primary key position of 1 marks entry_id as the single key column, matching
                // PRIMARY KEY(`entry_id`) in the create statement.
                _columnsFilePages.put("entry_id", new TableColumn("entry_id", "TEXT", true, 1, null, 1));
                // display_name is the one nullable column here, matching the TEXT without NOT NULL
                // in the create statement.
                _columnsFilePages.put("display_name", new TableColumn("display_name", "TEXT", false, 0, null, 1));
                _columnsFilePages.put("home_page", new TableColumn("home_page", "TEXT", true, 0, null, 1));
                _columnsFilePages.put("current_page", new TableColumn("current_page", "TEXT", true, 0, null, 1));
                _columnsFilePages.put("display", new TableColumn("display", "INTEGER", true, 0, null, 1));
                _columnsFilePages.put("order_index", new TableColumn("order_index", "INTEGER", true, 0, null, 1));
                final HashSet _foreignKeysFilePages = new HashSet<>(0);
                final HashSet _indicesFilePages = new HashSet<>(0);
                final TableSchema _infoFilePages = new TableSchema("file_pages", _columnsFilePages, _foreignKeysFilePages, _indicesFilePages);
                final TableSchema _existingFilePages = TableSchema.read(db, "file_pages");
                // The failure message carries both the expected and found layouts so a mismatch
                // can be diagnosed from the text alone.
                if (!_infoFilePages.equals(_existingFilePages)) {
                    return new NewEntry(false, "file_pages(com.dratenex.files.db.entities.FilePage).\n"
                            + " Expected:\n" + _infoFilePages + "\n"
                            + " Found:\n" + _existingFilePages);
                }
                final HashMap<String, TableColumn> _columnsBookmark = new HashMap<>(6);
                _columnsBookmark.put("entry_id", new TableColumn("entry_id", "TEXT", true, 1, null, 1));
                _columnsBookmark.put("title", new TableColumn("title", "TEXT", true, 0, null, 1));
                _columnsBookmark.put("type", new TableColumn("type", "TEXT", false, 0, null, 1));
                _columnsBookmark.put("uri", new TableColumn("uri", "TEXT", false, 0, null, 1));
                _columnsBookmark.put("path", new TableColumn("path", "TEXT", true, 0, null, 1));
                _columnsBookmark.put("order_index", new TableColumn("order_index", "INTEGER", true, 0, null, 1));
                final HashSet _foreignKeysBookmark = new HashSet<>(0);
                final HashSet _indicesBookmark = new HashSet<>(0);
                final TableSchema _infoBookmark = new TableSchema("bookmarks", _columnsBookmark, _foreignKeysBookmark, _indicesBookmark);
                final TableSchema _existingBookmark = TableSchema.read(db, "bookmarks");
                if (!_infoBookmark.equals(_existingBookmark)) {
                    return new NewEntry(false, "bookmarks(com.dratenex.files.db.entities.Bookmark).\n"
                            + " Expected:\n" + _infoBookmark + "\n"
                            + " Found:\n" + _existingBookmark);
                }
                final HashMap<String, TableColumn> _columnsRemoteDevice = new HashMap<>(4);
                _columnsRemoteDevice.put("entry_id", new TableColumn("entry_id", "TEXT", true, 1, null, 1));
                _columnsRemoteDevice.put("display_name", new TableColumn("display_name", "TEXT", true, 0, null, 1));
                _columnsRemoteDevice.put("uri", new TableColumn("uri", "TEXT", true, 0, null, 1));
                _columnsRemoteDevice.put("order_index", new TableColumn("order_index", "INTEGER", true, 0, null, 1));
                final HashSet _foreignKeysRemoteDevice = new HashSet<>(0);
                final HashSet _indicesRemoteDevice = new HashSet<>(0);
                final TableSchema _infoRemoteDevice = new TableSchema("remote_devices", _columnsRemoteDevice, _foreignKeysRemoteDevice, _indicesRemoteDevice);
                final TableSchema _existingRemoteDevice = TableSchema.read(db, "remote_devices");
                if (!_infoRemoteDevice.equals(_existingRemoteDevice)) {
                    return new NewEntry(false, "remote_devices(com.dratenex.files.db.entities.RemoteDevice).\n"
                            + " Expected:\n" + _infoRemoteDevice + "\n"
                            + " Found:\n" + _existingRemoteDevice);
                }
                // The table is keyed on extension, so each extension holds at most one association
                // row.
                final HashMap<String, TableColumn> _columnsFileAssociation = new HashMap<>(4);
                _columnsFileAssociation.put("extension", new TableColumn("extension", "TEXT", true, 1, null, 1));
                _columnsFileAssociation.put("package", new TableColumn("package", "TEXT", true, 0, null, 1));
                _columnsFileAssociation.put("class", new TableColumn("class", "TEXT", true, 0, null, 1));
                // default is a reserved SQL word, which is why the create statement quotes every
                // name in backticks.
                _columnsFileAssociation.put("default", new TableColumn("default", "INTEGER", true, 0, null, 1));
                final HashSet _foreignKeysFileAssociation = new HashSet<>(0);
                final HashSet _indicesFileAssociation = new HashSet<>(0);
                final TableSchema _infoFileAssociation = new TableSchema("associations", _columnsFileAssociation, _foreignKeysFileAssociation, _indicesFileAssociation);
                final TableSchema _existingFileAssociation = TableSchema.read(db, "associations");
                if (!_infoFileAssociation.equals(_existingFileAssociation)) {
                    return new NewEntry(false, "associations(com.dratenex.files.db.entities.FileAssociation).\n"
                            + " Expected:\n" + _infoFileAssociation + "\n"
                            + " Found:\n" + _existingFileAssociation);
                }
                // Reached only when all four tables match.
                return new NewEntry(true, null);
            }
            case 1: {
                // Unlike the other tables, SearchTextItem uses an INTEGER primary key named id
                // rather than a text key.
                final HashMap<String, TableColumn> _columnsSearchTextItem = new HashMap<>(5);
                _columnsSearchTextItem.put("id", new TableColumn("id", "INTEGER", true, 1, null, 1));
                _columnsSearchTextItem.put("text", new TableColumn("text", "TEXT", true, 0, null, 1));
                _columnsSearchTextItem.put("order_index", new TableColumn("order_index", "INTEGER", true, 0, null, 1));
                _columnsSearchTextItem.put("type", new TableColumn("type", "INTEGER", true, 0, null, 1));
                _columnsSearchTextItem.put("flags", new TableColumn("flags", "INTEGER", true, 0, null, 1));
                final HashSet _foreignKeysSearchTextItem = new HashSet<>(0);
                final HashSet _indicesSearchTextItem = new HashSet<>(0);
                final TableSchema _infoSearchTextItem = new TableSchema("SearchTextItem", _columnsSearchTextItem, _foreignKeysSearchTextItem, _indicesSearchTextItem);
                final TableSchema _existingSearchTextItem = TableSchema.read(db, "SearchTextItem");
                if (!_infoSearchTextItem.equals(_existingSearchTextItem)) {
                    return new NewEntry(false, "SearchTextItem(com.dratenex.util.inputhistory.db.entities.SearchTextItem).\n"
                            + " Expected:\n" + _infoSearchTextItem + "\n"
                            + " Found:\n" + _existingSearchTextItem);
                }
                return new NewEntry(true, null);
            }
            case 2: {
                // Nine columns; password, private_key and private_key_phase are the nullable ones
                // and must stay nullable in the create statement too.
                final HashMap<String, TableColumn> _columnsServer = new HashMap<>(9);
                _columnsServer.put("_id", new TableColumn("_id", "TEXT", true, 1, null, 1));
                _columnsServer.put("host", new TableColumn("host", "TEXT", true, 0, null, 1));
                _columnsServer.put("port", new TableColumn("port", "INTEGER", true, 0, null, 1));
                _columnsServer.put("user", new TableColumn("user", "TEXT", true, 0, null, 1));
                _columnsServer.put("password", new TableColumn("password", "TEXT", false, 0, null, 1));
                _columnsServer.put("private_key", new TableColumn("private_key", "TEXT", false, 0, null, 1));
                _columnsServer.put("private_key_phase", new TableColumn("private_key_phase", "TEXT", false, 0, null, 1));
                _columnsServer.put("compression", new TableColumn("compression", "INTEGER", true, 0, null, 1));
                _columnsServer.put("order_index", new TableColumn("order_index", "INTEGER", true, 0, null, 1));
                final HashSet _foreignKeysServer = new HashSet<>(0);
                final HashSet _indicesServer = new HashSet<>(0);
                final TableSchema _infoServer = new TableSchema("ssh_servers", _columnsServer, _foreignKeysServer, _indicesServer);
                final TableSchema _existingServer = TableSchema.read(db, "ssh_servers");
                if (!_infoServer.equals(_existingServer)) {
                    return new NewEntry(false, "ssh_servers(com.dratenex.aterm.db.entities.SshServer).\n"
                            + " Expected:\n" + _infoServer + "\n"
                            + " Found:\n" + _existingServer);
                }
                return new NewEntry(true, null);
            }
            // Every variant other than 0, 1 and 2 is treated as the text-edit database, so only
            // the four constructors below keep the value in range.
            default: {
                final HashMap<String, TableColumn> _columnsRecentEntity = new HashMap<>(5);
                _columnsRecentEntity.put("_id", new TableColumn("_id", "TEXT", true, 1, null, 1));
                _columnsRecentEntity.put("path", new TableColumn("path", "TEXT", true, 0, null, 1));
                _columnsRecentEntity.put("name", new TableColumn("name", "TEXT", true, 0, null, 1));
                _columnsRecentEntity.put("time", new TableColumn("time", "INTEGER", true, 0, null, 1));
                _columnsRecentEntity.put("position", new TableColumn("position", "INTEGER", true, 0, null, 1));
                final HashSet _foreignKeysRecentEntity = new HashSet<>(0);
                final HashSet _indicesRecentEntity = new HashSet<>(0);
                final TableSchema _infoRecentEntity = new TableSchema("recents", _columnsRecentEntity, _foreignKeysRecentEntity, _indicesRecentEntity);
                final TableSchema _existingRecentEntity = TableSchema.read(db, "recents");
                if (!_infoRecentEntity.equals(_existingRecentEntity)) {
                    return new NewEntry(false, "recents(com.dratenex.nmm.db.entities.RecentEntity).\n"
                            + " Expected:\n" + _infoRecentEntity + "\n"
                            + " Found:\n" + _existingRecentEntity);
                }
                // Checked only after recents has matched, because a recents mismatch returns
                // first.
                final HashMap<String, TableColumn> _columnsCommandEntity = new HashMap<>(7);
                _columnsCommandEntity.put("_id", new TableColumn("_id", "TEXT", true, 1, null, 1));
                _columnsCommandEntity.put("command", new TableColumn("command", "TEXT", true, 0, null, 1));
                _columnsCommandEntity.put("env", new TableColumn("env", "TEXT", false, 0, null, 1));
                _columnsCommandEntity.put("cwd", new TableColumn("cwd", "TEXT", false, 0, null, 1));
                _columnsCommandEntity.put("save", new TableColumn("save", "INTEGER", true, 0, null, 1));
                _columnsCommandEntity.put("type", new TableColumn("type", "INTEGER", true, 0, null, 1));
                _columnsCommandEntity.put("order_index", new TableColumn("order_index", "INTEGER", true, 0, null, 1));
                final HashSet _foreignKeysCommandEntity = new HashSet<>(0);
                final HashSet _indicesCommandEntity = new HashSet<>(0);
                final TableSchema _infoCommandEntity = new TableSchema("commands", _columnsCommandEntity, _foreignKeysCommandEntity, _indicesCommandEntity);
                final TableSchema _existingCommandEntity = TableSchema.read(db, "commands");
                if (!_infoCommandEntity.equals(_existingCommandEntity)) {
                    return new NewEntry(false, "commands(com.dratenex.nmm.db.entities.CommandEntity).\n"
                            + " Expected:\n" + _infoCommandEntity + "\n"
                            + " Found:\n" + _existingCommandEntity);
                }
                return new NewEntry(true, null);
            }
        }
    }

    // 0: AppDatabase, 1: AutoCompleteDatabase, 2: ATermDatabase, 3: TextEditDatabase
    public final int variant;
    /**
     * Kept as the base type; onOpen casts it back according to variant, so variant and the
     * concrete type must always be set together.
     */
    public final BaseDatabase database;

    public SchemaDelegate(AppDatabase_Impl database) {
        // The first argument is the schema version; the second hash is the one written into
        // room_master_table by createAllTables and must stay identical to it.
        super(3, "af2e38c3135164e95a2a3e5ad72cc210", "8a5265963781438b49cfb1979b327f60");
        this.variant = 0;
        this.database = database;
    }

    public SchemaDelegate(AutoCompleteDatabase_Impl database) {
        // The identity hash here must match the value inserted for variant 1 in createAllTables.
        super(1, "d08474e3d8e5cd20a647568cc9226038", "ae8003f78e8f6178b7aa0f4a4faa878b");
        this.variant = 1;
        this.database = database;
    }

    public SchemaDelegate(ATermDatabase_Impl database) {
        // The identity hash here must match the value inserted for variant 2 in createAllTables.
        super(1, "bdae9e51ec8d1fcb698b1cadbec62fca", "e0d222605fd3d1ff67bf70916384f194");
        this.variant = 2;
        this.database = database;
    }

    public SchemaDelegate(TextEditDatabase_Impl database) {
        // The identity hash here must match the value inserted by the default branch in
        // createAllTables.
        super(2, "fb0a45bdf476c8a3ead818dbe6a4e210", "a6c10c007cb932595502b1f8e6c26d2b");
        this.variant = 3;
        this.database = database;
    }

    @Override
    public void createAllTables(Buffer2 db) {
        // IF NOT EXISTS makes each statement a no-op when the table is already present, so
        // repeating the call does not fail.
        switch (this.variant) {
            case 0: {
                FileDescriptors.execSql(db, "CREATE TABLE IF NOT EXISTS `file_pages` (`entry_id` TEXT NOT NULL, `display_name` TEXT, `home_page` TEXT NOT NULL, `current_page` TEXT NOT NULL, `display` INTEGER NOT NULL, `order_index` INTEGER NOT NULL, PRIMARY KEY(`entry_id`))");
                FileDescriptors.execSql(db, "CREATE TABLE IF NOT EXISTS `bookmarks` (`entry_id` TEXT NOT NULL, `title` TEXT NOT NULL, `type` TEXT, `uri` TEXT, `path` TEXT NOT NULL, `order_index` INTEGER NOT NULL, PRIMARY KEY(`entry_id`))");
                FileDescriptors.execSql(db, "CREATE TABLE IF NOT EXISTS `remote_devices` (`entry_id` TEXT NOT NULL, `display_name` TEXT NOT NULL, `uri` TEXT NOT NULL, `order_index` INTEGER NOT NULL, PRIMARY KEY(`entry_id`))");
                FileDescriptors.execSql(db, "CREATE TABLE IF NOT EXISTS `associations` (`extension` TEXT NOT NULL, `package` TEXT NOT NULL, `class` TEXT NOT NULL, `default` INTEGER NOT NULL, PRIMARY KEY(`extension`))");
                // The master table is created after the data tables and holds one row with id 42;
                // INSERT OR REPLACE overwrites that row rather than adding a duplicate.
                FileDescriptors.execSql(db, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                FileDescriptors.execSql(db, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'af2e38c3135164e95a2a3e5ad72cc210')");
            } break;
            case 1: {
                FileDescriptors.execSql(db, "CREATE TABLE IF NOT EXISTS `SearchTextItem` (`id` INTEGER NOT NULL, `text` TEXT NOT NULL, `order_index` INTEGER NOT NULL, `type` INTEGER NOT NULL, `flags` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                FileDescriptors.execSql(db, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                FileDescriptors.execSql(db, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd08474e3d8e5cd20a647568cc9226038')");
            } break;
            case 2: {
                FileDescriptors.execSql(db, "CREATE TABLE IF NOT EXISTS `ssh_servers` (`_id` TEXT NOT NULL, `host` TEXT NOT NULL, `port` INTEGER NOT NULL, `user` TEXT NOT NULL, `password` TEXT, `private_key` TEXT, `private_key_phase` TEXT, `compression` INTEGER NOT NULL, `order_index` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
                FileDescriptors.execSql(db, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                FileDescriptors.execSql(db, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'bdae9e51ec8d1fcb698b1cadbec62fca')");
            } break;
            default: {
                FileDescriptors.execSql(db, "CREATE TABLE IF NOT EXISTS `recents` (`_id` TEXT NOT NULL, `path` TEXT NOT NULL, `name` TEXT NOT NULL, `time` INTEGER NOT NULL, `position` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
                FileDescriptors.execSql(db, "CREATE TABLE IF NOT EXISTS `commands` (`_id` TEXT NOT NULL, `command` TEXT NOT NULL, `env` TEXT, `cwd` TEXT, `save` INTEGER NOT NULL, `type` INTEGER NOT NULL, `order_index` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
                FileDescriptors.execSql(db, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                FileDescriptors.execSql(db, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'fb0a45bdf476c8a3ead818dbe6a4e210')");
            } break;
        }
    }

    @Override
    public void dropAllTables(Buffer2 db) {
        // Only data tables are dropped; room_master_table is left in place.
        switch (this.variant) {
            case 0: {
                FileDescriptors.execSql(db, "DROP TABLE IF EXISTS `file_pages`");
                FileDescriptors.execSql(db, "DROP TABLE IF EXISTS `bookmarks`");
                FileDescriptors.execSql(db, "DROP TABLE IF EXISTS `remote_devices`");
                FileDescriptors.execSql(db, "DROP TABLE IF EXISTS `associations`");
            } break;
            case 1: {
                FileDescriptors.execSql(db, "DROP TABLE IF EXISTS `SearchTextItem`");
            } break;
            case 2: {
                FileDescriptors.execSql(db, "DROP TABLE IF EXISTS `ssh_servers`");
            } break;
            default: {
                FileDescriptors.execSql(db, "DROP TABLE IF EXISTS `recents`");
                FileDescriptors.execSql(db, "DROP TABLE IF EXISTS `commands`");
            } break;
        }
    }

    @Override
    public void onPreMigrate(Buffer2 db) {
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

    @Override
    public void onPostMigrate(Buffer2 db) {
        // Every variant does the same thing here; the switch is kept only to mirror the other
        // methods.
        switch (this.variant) {
            case 0: {
                NameUtils.ensureRoomMasterTable(db);
            } break;
            case 1: {
                NameUtils.ensureRoomMasterTable(db);
            } break;
            case 2: {
                NameUtils.ensureRoomMasterTable(db);
            } break;
            default: {
                NameUtils.ensureRoomMasterTable(db);
            } break;
        }
    }

    private void migrateStepA(Buffer2 b) {
    }

    private void migrateStepB(Buffer2 b) {
    }

    private void migrateStepC(Buffer2 b) {
    }

    private void migrateStepD(Buffer2 b) {
    }

    private void migrateStepW(Buffer2 b) {
    }

    private void migrateStepX(Buffer2 b) {
    }

    private void migrateStepY(Buffer2 b) {
    }

    private void migrateStepZ(Buffer2 b) {
    }

    @Override
    public void onCreate(Buffer2 b) {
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

    @Override
    public void onOpen(Buffer2 b) {
        // Each cast matches the constructor that set this variant; a mismatched pair would throw
        // ClassCastException on open.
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
