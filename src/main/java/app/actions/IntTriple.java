/*
 * A Room migration between the start and end versions given to its constructor; index selects
 * which set of CREATE statements migrate runs, and those statements repeat the ones
 * SchemaDelegate's createAllTables issues for the same tables.
 */
package app.actions;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class IntTriple extends Migration {
    public final int start;
    public final int end;
    public final int index;

    /**
     * Room looks up migrations by the range passed to super, so the stored start and end must
     * carry the same values, which this constructor guarantees by assigning both from the same
     * parameters.
     */
    public IntTriple(int start, int end, int index) {
        super(start, end);
        this.index = index;
        this.start = start;
        this.end = end;
    }

    /**
     * Index 0 moves the files database up, index 1 the text editor's: the tables of the newer
     * schema are created where they are missing; tables already there are left as they are.
     */
    @Override
    public void migrate(SupportSQLiteDatabase db) {
        // Only index 0 is special-cased: every other value, not just 1, runs the text editor
        // statements, so any other index creates recents and commands.
        switch (index) {
            case 0:
                db.execSQL("CREATE TABLE IF NOT EXISTS `file_pages` (`entry_id` TEXT NOT NULL, `display_name` TEXT, `home_page` TEXT NOT NULL, `current_page` TEXT NOT NULL, `display` INTEGER NOT NULL, `order_index` INTEGER NOT NULL, PRIMARY KEY(`entry_id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `bookmarks` (`entry_id` TEXT NOT NULL, `title` TEXT NOT NULL, `type` TEXT, `uri` TEXT, `path` TEXT NOT NULL, `order_index` INTEGER NOT NULL, PRIMARY KEY(`entry_id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `remote_devices` (`entry_id` TEXT NOT NULL, `display_name` TEXT NOT NULL, `uri` TEXT NOT NULL, `order_index` INTEGER NOT NULL, PRIMARY KEY(`entry_id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `associations` (`extension` TEXT NOT NULL, `package` TEXT NOT NULL, `class` TEXT NOT NULL, `default` INTEGER NOT NULL, PRIMARY KEY(`extension`))");
                break;
            default:
                db.execSQL("CREATE TABLE IF NOT EXISTS `recents` (`_id` TEXT NOT NULL, `path` TEXT NOT NULL, `name` TEXT NOT NULL, `time` INTEGER NOT NULL, `position` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `commands` (`_id` TEXT NOT NULL, `command` TEXT NOT NULL, `env` TEXT, `cwd` TEXT, `save` INTEGER NOT NULL, `type` INTEGER NOT NULL, `order_index` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
                break;
        }
    }
}
