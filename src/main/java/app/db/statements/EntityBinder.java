package app.db.statements;

import androidx.sqlite.SQLiteStatement;

import app.data.Command;
import app.data.RecentEntry;
import app.vfs.FilePath;
import app.model.Association;
import app.model.Record;
import app.model.SharedFile;
import app.model.Transfer;
import app.search.SearchTextItem;
import app.hex.model.EntryKey;
import app.ssh.SshServer;

import androidx.room.EntityInsertAdapter;

/**
 * Binds entity fields to the INSERT OR REPLACE text of the same kind. Parameter positions must
 * match the column order in createQuery, and each kind expects its own entity class.
 */
public final class EntityBinder extends EntityInsertAdapter {
    public final int kind;

    public EntityBinder(int id) {
        super();
        this.kind = id;
    }

    /**
     * The owner argument is accepted but not stored.
     */
    public EntityBinder(int id, Object owner) {
        super();
        this.kind = id;
    }

    @Override
    public final void bind(SQLiteStatement statement, Object entity) {
        switch(this.kind) {
            case 0: {
                Record record = (Record)entity;
                String value = record.label;
                if(value == null) {
                    statement.bindNull(1);
                }
                else {
                    statement.bindText(1, value);
                }

                value = record.path;
                if(value == null) {
                    statement.bindNull(2);
                }
                else {
                    statement.bindText(2, value);
                }

                value = record.comment;
                if(value == null) {
                    statement.bindNull(3);
                }
                else {
                    statement.bindText(3, value);
                }

                value = record.description;
                if(value == null) {
                    statement.bindNull(4);
                }
                else {
                    statement.bindText(4, value);
                }

                value = record.checksum;
                if(value == null) {
                    statement.bindNull(5);
                }
                else {
                    statement.bindText(5, value);
                }

                // size fills the sixth placeholder, which createQuery names order_index.
                statement.bindLong(6, record.size);
                return;
            }
            case 1: {
                Association association = (Association)entity;
                String value = association.extension;
                if(value == null) {
                    statement.bindNull(1);
                }
                else {
                    statement.bindText(1, value);
                }

                value = association.packageName;
                if(value == null) {
                    statement.bindNull(2);
                }
                else {
                    statement.bindText(2, value);
                }

                value = association.className;
                if(value == null) {
                    statement.bindNull(3);
                }
                else {
                    statement.bindText(3, value);
                }

                statement.bindLong(4, ((long)(association.isDefault ? 1 : 0)));
                return;
            }
            case 2: {
                Transfer transfer = (Transfer)entity;
                String value = transfer.id;
                if(value == null) {
                    statement.bindNull(1);
                }
                else {
                    statement.bindText(1, value);
                }

                value = transfer.tag;
                if(value == null) {
                    statement.bindNull(2);
                }
                else {
                    statement.bindText(2, value);
                }

                FilePath source = transfer.source;
                // A null source binds "/". A non-null source whose getPath returns null binds SQL
                // NULL.
                String sourcePath = source == null ? "/" : source.getPath();
                if(sourcePath == null) {
                    statement.bindNull(3);
                }
                else {
                    statement.bindText(3, sourcePath);
                }

                FilePath target = transfer.target;
                String targetPath = "/";
                if(target != null) {
                    targetPath = target.getPath();
                }

                if(targetPath == null) {
                    statement.bindNull(4);
                }
                else {
                    statement.bindText(4, targetPath);
                }

                // The paused flag is stored as 0 or 1 in the fifth column, which createQuery names
                // display.
                statement.bindLong(5, ((long)(transfer.paused ? 1 : 0)));
                statement.bindLong(6, transfer.priority);
                return;
            }
            case 3: {
                SharedFile sharedFile = (SharedFile)entity;
                String value = sharedFile.id;
                if(value == null) {
                    statement.bindNull(1);
                }
                else {
                    statement.bindText(1, value);
                }

                value = sharedFile.name;
                if(value == null) {
                    statement.bindNull(2);
                }
                else {
                    statement.bindText(2, value);
                }

                // The uri must be non-null, since toString is called on it before any null check.
                value = sharedFile.uri.toString();
                if(value == null) {
                    statement.bindNull(3);
                }
                else {
                    statement.bindText(3, value);
                }

                statement.bindLong(4, sharedFile.flags);
                return;
            }
            case 4: {
                EntryKey item = (EntryKey)entity;
                // id is bound as a number, unlike the text ids of the other kinds.
                statement.bindLong(1, item.id);
                String value = item.text;
                if(value == null) {
                    statement.bindNull(2);
                }
                else {
                    statement.bindText(2, value);
                }

                statement.bindLong(3, item.rank);
                statement.bindLong(4, item.type);
                statement.bindLong(5, item.flags);
                return;
            }
            case 5: {
                SshServer server = (SshServer)entity;
                String value = server.id;
                if(value == null) {
                    statement.bindNull(1);
                }
                else {
                    statement.bindText(1, value);
                }

                value = server.host;
                if(value == null) {
                    statement.bindNull(2);
                }
                else {
                    statement.bindText(2, value);
                }

                statement.bindLong(3, server.port);
                value = server.user;
                if(value == null) {
                    statement.bindNull(4);
                }
                else {
                    statement.bindText(4, value);
                }

                value = server.password;
                if(value == null) {
                    statement.bindNull(5);
                }
                else {
                    statement.bindText(5, value);
                }

                value = server.privateKey;
                if(value == null) {
                    statement.bindNull(6);
                }
                else {
                    statement.bindText(6, value);
                }

                value = server.privateKeyPhase;
                if(value == null) {
                    statement.bindNull(7);
                }
                else {
                    statement.bindText(7, value);
                }

                statement.bindLong(8, server.compression);
                statement.bindLong(9, server.orderIndex);
                return;
            }
            case 6: {
                Command command = (Command)entity;
                String value = command.id;
                if(value == null) {
                    statement.bindNull(1);
                }
                else {
                    statement.bindText(1, value);
                }

                value = command.command;
                if(value == null) {
                    statement.bindNull(2);
                }
                else {
                    statement.bindText(2, value);
                }

                value = command.env;
                if(value == null) {
                    statement.bindNull(3);
                }
                else {
                    statement.bindText(3, value);
                }

                value = command.cwd;
                if(value == null) {
                    statement.bindNull(4);
                }
                else {
                    statement.bindText(4, value);
                }

                statement.bindLong(5, command.save);
                statement.bindLong(6, command.type);
                statement.bindLong(7, command.orderIndex);
                return;
            }
            default: {
                RecentEntry entry = (RecentEntry)entity;
                String value = entry.id;
                if(value == null) {
                    statement.bindNull(1);
                }
                else {
                    statement.bindText(1, value);
                }

                value = entry.path;
                if(value == null) {
                    statement.bindNull(2);
                }
                else {
                    statement.bindText(2, value);
                }

                value = entry.name;
                if(value == null) {
                    statement.bindNull(3);
                }
                else {
                    statement.bindText(3, value);
                }

                statement.bindLong(4, entry.time);
                statement.bindLong(5, entry.position);
            }
        }
    }

    @Override
    public final String createQuery() {
        // INSERT OR REPLACE makes a row with an existing key overwrite the old one instead of
        // failing on the duplicate.
        switch(this.kind) {
            case 0: {
                return "INSERT OR REPLACE INTO `bookmarks` (`entry_id`,`title`,`type`,`uri`,`path`,`order_index`) VALUES (?,?,?,?,?,?)";
            }
            case 1: {
                return "INSERT OR REPLACE INTO `associations` (`extension`,`package`,`class`,`default`) VALUES (?,?,?,?)";
            }
            case 2: {
                return "INSERT OR REPLACE INTO `file_pages` (`entry_id`,`display_name`,`home_page`,`current_page`,`display`,`order_index`) VALUES (?,?,?,?,?,?)";
            }
            case 3: {
                return "INSERT OR REPLACE INTO `remote_devices` (`entry_id`,`display_name`,`uri`,`order_index`) VALUES (?,?,?,?)";
            }
            case 4: {
                return "INSERT OR REPLACE INTO `SearchTextItem` (`id`,`text`,`order_index`,`type`,`flags`) VALUES (?,?,?,?,?)";
            }
            case 5: {
                return "INSERT OR REPLACE INTO `ssh_servers` (`_id`,`host`,`port`,`user`,`password`,`private_key`,`private_key_phase`,`compression`,`order_index`) VALUES (?,?,?,?,?,?,?,?,?)";
            }
            case 6: {
                return "INSERT OR REPLACE INTO `commands` (`_id`,`command`,`env`,`cwd`,`save`,`type`,`order_index`) VALUES (?,?,?,?,?,?,?)";
            }
            default: {
                return "INSERT OR REPLACE INTO `recents` (`_id`,`path`,`name`,`time`,`position`) VALUES (?,?,?,?,?)";
            }
        }
    }
}
