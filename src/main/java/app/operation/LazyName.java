/*
 * Obtains an archive password on demand. It posts a DispatchTask to the main executor and blocks
 * for the LoadResult that the task completes. ProgressReporter.getPassword calls it for each
 * request, and only a cacheable answer marks the instance resolved so the prompt is not shown
 * again.
 */
package app.operation;

import app.fileaccess.FsExtra;
import app.task.DispatchTask;
import app.util.ResultFuture;
import app.vfs.FilePath;

import com.dratenex.base.BaseApp;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class LazyName implements FsExtra {

    /**
     * Shared by every instance and keyed by path; the synchronized wrapper lets callers on
     * different threads write to it.
     */
    public static final Map RESOLVED_PASSWORDS = Collections.synchronizedMap(new HashMap());
    public final FilePath path;

    public volatile String password;

    public volatile boolean resolved;

    public LazyName(FilePath path) {
        this.path = path;
    }

    /**
     * Synchronized so that concurrent callers on one instance wait for a single prompt. Any
     * exception, including one caused by a null result, leaves password and resolved unchanged. A
     * non-cacheable answer is returned but leaves resolved false, so the next call prompts again.
     */
    public final synchronized String resolvePassword() {
        if (!this.resolved) {
            ResultFuture future = new ResultFuture();
            // The prompt shows on the main thread and is waited on for up to one minute.
            BaseApp.instance.dbExecutor.mainExecutor.execute(new DispatchTask(5, this, future));
            try {
                LoadResult name = (LoadResult) future.get(1, TimeUnit.MINUTES);
                boolean isArchive = name.resolved;
                this.password = name.name;
                boolean version = name.cacheable;
                this.resolved = version;
                if (version) {
                    RESOLVED_PASSWORDS.put(this.path, this.password);
                }
            } catch (Exception ignored) {
            }
        }
        return this.password;
    }

}
