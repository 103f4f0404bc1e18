/*
 * Answers file-conflict questions and shows progress for two kinds of owner, chosen by
 * constructor. The DirectoryLoadOperation constructor sets mode 0; the ArchiveFilterBrowser
 * constructor sets mode 1 and stores a LazyName that supplies passwords. On a conflict,
 * acceptFiles asks the user through a FileTask on the IO executor and blocks until the answer
 * arrives. It then keeps that answer for later conflicts when the user chose to apply it to all.
 * reportProgress and onCompleted throttle updates, compute speed and percentage, and return false
 * once cancelled is set.
 */
package app.operation;

import app.archive.ArchiveFilterBrowser;
import app.archive.DirectoryLoadOperation;
import app.archive.FileTask;
import app.util.ResultFuture;
import app.files.AppUtils;
import app.files.FileUtils;
import app.files.task.OperationCallback;
import app.vfs.FilePath;

import com.dratenex.base.BaseApp;

import in.mfile.R;

import java.util.concurrent.TimeUnit;

public final class CopyProgressListener implements OperationCallback {

    /**
     * reportProgress always casts this to DirectoryLoadOperation and onCompleted to
     * ArchiveFilterBrowser, so each method only fits an owner of that type.
     */
    public final FileOperation owner;
    public long total;
    public final int mode;
    public long startTime;
    public long lastUpdate;
    public boolean overwriteAll = false;
    /**
     * Set from the user's apply-to-all choice. While it is false, every conflict asks again.
     */
    public boolean answered = false;
    public boolean skipAll = false;
    public volatile boolean cancelled;
    /**
     * Holds the LazyName in mode 1. In mode 0, acceptFiles overwrites it with the most recently
     * chosen target.
     */
    public Object resolver;

    public CopyProgressListener(DirectoryLoadOperation owner) {
        mode = 0;
        this.owner = owner;
    }

    public CopyProgressListener(ArchiveFilterBrowser owner, LazyName string) {
        mode = 1;
        this.owner = owner;
        resolver = string;
    }

    /**
     * Casts resolver, so this works only while resolver still holds a LazyName.
     */
    @Override
    public String getPassword() {
        return ((LazyName) resolver).resolvePassword();
    }

    @Override
    public final boolean acceptFiles(FilePath file, FilePath[] resolved) {
        // Mode 0 and any other value differ only in the FileTask kind posted (20 or 22) and in
        // whether resolver records the chosen target.
        switch (mode) {
            case 0:
                if (!answered) {
                    var locker = new ResultFuture();
                    // The FileTask gets this listener, the file and locker. The calling thread
                    // then blocks for at most a minute waiting for locker's result.
                    BaseApp.instance.dbExecutor.ioExecutor.execute(new FileTask(this, file, locker, 20));

                    try {
                        OptionFlags h1 = (OptionFlags) locker.get(1L, TimeUnit.MINUTES); // Wait here
                        // A null answer or an interrupt leaves all three flags as they were, so
                        // the file is handled under the earlier choice.
                        if (h1 != null) {
                            answered = h1.applyToAll;
                            overwriteAll = h1.overwrite;
                            // Rename sends a conflicting file to the next free name. For example,
                            // applyToAll true, overwrite false and rename true renames every later
                            // conflict without asking and returns false.
                            skipAll = h1.rename;
                        }
                    } catch (InterruptedException e) {
                    }

                }

                if (skipAll) {
                    resolved[0] = FileUtils.nextAvailableName(file);
                } else
                    resolved[0] = file;

                resolver = resolved[0];
                // Tells the caller whether to overwrite the existing file.
                return overwriteAll;

            default:
                if (!answered) {
                    var locker = new ResultFuture();
                    BaseApp.instance.dbExecutor.ioExecutor.execute(new FileTask(this, file, locker, 22));

                    try {
                        OptionFlags h1 = (OptionFlags) locker.get(1L, TimeUnit.MINUTES); // Wait here
                        if (h1 != null) {
                            answered = h1.applyToAll;
                            overwriteAll = h1.overwrite;
                            skipAll = h1.rename;
                        }
                    } catch (InterruptedException e) {
                    }

                }

                if (skipAll) {
                    resolved[0] = FileUtils.nextAvailableName(file);
                } else
                    resolved[0] = file;

                return overwriteAll;
        }
    }

    public boolean reportProgress(long progress, String fileName) {
        long currentTime = System.currentTimeMillis();
        // Calls less than 200 ms apart only report the cancel state. lastUpdate starts at 0, so
        // the first call always goes through.
        if (currentTime - this.lastUpdate < 200) {
            return !this.cancelled;
        }
        // Timing starts at the first report that goes through, so that report has zero duration
        // and shows no speed.
        if (this.startTime == 0) {
            this.startTime = currentTime;
        }
        this.lastUpdate = currentTime;
        long durationMs = currentTime - this.startTime;
        String speedStr = "";
        if (durationMs != 0) {
            // Bytes per second since timing started. For example, 4,000,000 bytes after 2000 ms
            // gives 2,000,000.
            long speed = (long) (progress / (durationMs / 1000f));
            speedStr = AppUtils.getFormattedString(R.string.copy_speed, AppUtils.formatFileSize(speed));
        }
        ((DirectoryLoadOperation) this.owner).setMessage(speedStr);
        ((DirectoryLoadOperation) this.owner).setTitle(fileName);
        // With no total set, the title and speed still update but the percentage is left as it
        // was.
        if (this.total == 0) {
            return !this.cancelled;
        }
        // Computed in double, so large byte counts do not overflow before the division. For
        // example, 250 of 1000 bytes gives 25.
        int percent = (int) (progress * 100.0 / this.total);
        ((DirectoryLoadOperation) this.owner).setProgress(percent);
        return !this.cancelled;
    }

    @Override
    public boolean onCompleted(long progress, String fileName) {
        long currentTime = System.currentTimeMillis();
        // Same steps as reportProgress, but throttled to 300 ms. When the elapsed time is zero,
        // the message is set to null rather than an empty string.
        if (currentTime - this.lastUpdate < 300) {
            return !this.cancelled;
        }
        if (this.startTime == 0) {
            this.startTime = currentTime;
        }
        this.lastUpdate = currentTime;
        long durationMs = currentTime - this.startTime;
        String speedStr = null;
        if (durationMs != 0) {
            long speed = (long) (progress / (durationMs / 1000f));
            speedStr = AppUtils.getFormattedString(R.string.copy_speed, AppUtils.formatFileSize(speed));
        }
        ((ArchiveFilterBrowser) this.owner).setMessage(speedStr);
        ((ArchiveFilterBrowser) this.owner).setTitle(fileName);
        if (this.total == 0) {
            return !this.cancelled;
        }
        int percent = (int) (progress * 100.0 / this.total);
        ((ArchiveFilterBrowser) this.owner).setProgress(percent);
        return !this.cancelled;
    }

    @Override
    public void setTotal(long total) {
        this.total = total;
    }

}
