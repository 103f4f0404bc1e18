/*
 * Runs one background job chosen by kind, with target and argument typed to suit that job. The
 * jobs are: seeding the bookmark table, reading the bookmarks, listing a folder for the file
 * chooser, and reading the saved remote devices. Both database reads post their list to the
 * MutableLiveData passed as argument. The folder listing is handed to the model's mainExecutor. An
 * unknown kind throws UnsupportedOperationException.
 */
package app.archive;

import com.dratenex.protect.NativeUtil;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.UUID;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.DaoInsertStep;
import android.net.Uri;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;
import app.db.statements.DatabaseOpener;
import app.files.AppExecutors;
import app.model.SharedFile;
import app.repository.RepositoryHolder;
import app.files.MimeTypes;
import app.prefs.Prefs;
import app.storage.StorageEntry;
import app.storage.StorageViewModel;
import app.storage.UpdateTask;
import app.vfs.FilePath;
import app.model.Record;
import com.dratenex.files.db.AppDatabase;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import app.db.statements.DatabaseQuery;
import app.db.statements.ListPopupHolder;
import app.tasks.ArchiveTaskRunner;

public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    static {
        NativeUtil.classesInit0(18);
    }

    public TaskRunnable(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 17: {
                // A new app database starts with bookmarks of the shared storage's usual folders.
                AppDatabase database = AppDatabase.getInstance((Context) this.target, (AppExecutors) this.argument);
                String[] folders = {Environment.DIRECTORY_DOWNLOADS, Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DOCUMENTS};
                ArrayList rows = new ArrayList();
                for (int i = 0; i < folders.length; i++) {
                    // Each row is built from its index, a fresh random UUID, the folder name and
                    // an empty string. checksum gets the folder's path under external storage,
                    // such as Download below that root.
                    Record row = new Record(i, UUID.randomUUID().toString(), folders[i], "");
                    row.checksum = new File(Environment.getExternalStorageDirectory(), folders[i]).getPath();
                    rows.add(row);
                }
                // The write is not read-only and runs in one transaction, so the four rows are
                // inserted together.
                DBUtil.performBlocking(database, false, true, new DaoInsertStep(2, database.getBookmarkDao(), rows));
                return;
            }
            case 18: {
                // The bookmarks, read from the app database in their order.
                ArchiveTaskRunner runner = (ArchiveTaskRunner) this.target;
                // The database is reached through the runner's source. The read is read-only and
                // runs outside a transaction.
                RoomDatabase database = (RoomDatabase) ((ListPopupHolder) runner.source).owner;
                ((MutableLiveData) this.argument).postValue(DBUtil.performBlocking(database, true, false, new DatabaseQuery(0)));
                return;
            }
            case 11: {
                // The file chooser's folder: its folders first, then the files of the wanted
                // extensions (all when none are given), each by name; hidden ones as the setting
                // says.
                StorageViewModel model = (StorageViewModel) this.target;
                FilePath directory = (FilePath) this.argument;
                ArrayList folders = new ArrayList();
                ArrayList files = new ArrayList();
                for (FilePath child : directory.listFiles()) {
                    // Dot-named entries are skipped unless hidden files are shown; the setting is
                    // read again for each child.
                    if (child.name.startsWith(".") && !Prefs.isShowHidden()) {
                        continue;
                    }
                    boolean isDirectory = child.isDirectory();
                    // When names is null every file passes, and an empty array lets none through
                    // because contains never matches. Folders are not filtered by extension.
                    if (!isDirectory && model.names != null && !Arrays.asList(model.names).contains(MimeTypes.getExtension(child.name))) {
                        continue;
                    }
                    (isDirectory ? folders : files).add(new StorageEntry(isDirectory ? 0 : child.length(), child.lastModified(), child, child.name, isDirectory));
                }
                // Case is ignored, so "b", "A", "c" sort as A, b, c, with folders ahead of files.
                Comparator byName = (a, b) -> ((StorageEntry) a).name.compareToIgnoreCase(((StorageEntry) b).name);
                Collections.sort(folders, byName);
                Collections.sort(files, byName);
                folders.addAll(files);
                // The list goes out through the main executor rather than through LiveData.
                model.appConfig.mainExecutor.execute(new UpdateTask(model, folders, 0));
                return;
            }
            case 24: {
                // The saved remote devices, read from the app database in their order.
                RepositoryHolder repository = (RepositoryHolder) this.target;
                RoomDatabase database = (RoomDatabase) ((DatabaseOpener) repository.dao).store;
                ((MutableLiveData) this.argument).postValue(DBUtil.performBlocking(database, true, false, connection -> {
                    SQLiteStatement statement = connection.prepare("select * from remote_devices order by order_index asc");
                    try {
                        // A missing column throws here, and the finally block still closes the
                        // statement.
                        int idIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "entry_id");
                        int nameIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "display_name");
                        int uriIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "uri");
                        int orderIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "order_index");
                        ArrayList devices = new ArrayList();
                        while (statement.step()) {
                            // A null display_name stays null. The uri text is parsed into a Uri,
                            // and flags carries the order index.
                            SharedFile device = new SharedFile(statement.getText(idIndex), statement.isNull(nameIndex) ? null : statement.getText(nameIndex), Uri.parse(statement.getText(uriIndex)));
                            device.flags = (int) statement.getLong(orderIndex);
                            devices.add(device);
                        }
                        return devices;
                    } finally {
                        statement.close();
                    }
                }));
                return;
            }
            default:
                throw new UnsupportedOperationException("TaskRunnable kind " + this.kind);
        }
    }
}
