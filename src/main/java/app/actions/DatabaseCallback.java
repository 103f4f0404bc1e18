/*
 * Room callback that, when a database is first created, queues a TaskRunnable built with 17, the
 * context and the executors on the I/O executor, after the superclass handler has run.
 */
package app.actions;

import android.content.Context;

import app.archive.TaskRunnable;
import app.files.AppExecutors;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class DatabaseCallback extends RoomDatabase.Callback {

    public final AppExecutors executor;
    public final Context context;

    public DatabaseCallback(Context context, AppExecutors executor) {
        this.executor = executor;
        this.context = context;
    }

    @Override
    public void onCreate(SupportSQLiteDatabase db) {
        super.onCreate(db);
        // Hand the work for a newly created database to the executor
        executor.ioExecutor.execute(new TaskRunnable(17, context, executor));
    }
}
