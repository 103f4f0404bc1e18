/*
 * Callback for a ListOperation. It forwards password requests to LazyName and reports progress at
 * most once every 50 ms, setting the title to the current name. Returning false from onCompleted
 * signals that the work should stop once cancelled is set, and acceptFiles always declines.
 */
package app.operation;

import app.archive.ListOperation;
import app.files.task.OperationCallback;
import app.vfs.FilePath;

public final class ProgressReporter implements OperationCallback {

    public final ListOperation operation;

    public final LazyName lazyName;

    public volatile boolean cancelled;

    public long total;
    public long lastReport;

    public ProgressReporter(ListOperation operation, LazyName lazyName) {
        this.operation = operation;
        this.lazyName = lazyName;
    }

    @Override
    public final String getPassword() {
        return this.lazyName.resolvePassword();
    }

    @Override
    public final boolean acceptFiles(FilePath path, FilePath[] paths) {
        return false;
    }

    @Override
    public final boolean onCompleted(long id, String name) {
        long currentTimeMillis = System.currentTimeMillis();
        // lastReport starts at 0, so the first call always reports; after that, calls within 50 ms
        // of the last report only return the cancel state.
        if (currentTimeMillis - this.lastReport >= 50) {
            this.lastReport = currentTimeMillis;
            this.operation.setTitle(name);
            long total = this.total;
            if (total != 0) {
                // For example, id 3 with total 12 gives 3 * 100.0 / 12 = 25; a total of 0 leaves
                // the progress untouched.
                this.operation.setProgress((int) ((id * 100.0) / total));
            }
        }
        return !this.cancelled;
    }

    @Override
    public final void setTotal(long total) {
        this.total = total;
    }
}
