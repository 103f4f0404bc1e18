/*
 * Carries archive progress back to a BatchTask. setTotal and end post the task's start and end
 * hooks. onProgress turns a position into a percentage and returns false once the task is
 * cancelled. BatchTask also reads and sets forced.
 */
package app.operation;

public final class ProgressListener implements app.vfs.ProgressListener {

    public final BatchTask task;
    public boolean forced;

    public long total;

    public ProgressListener(BatchTask task) {
        this.task = task;
    }

    // Check callback progress
    @Override
    public final boolean onProgress(long id) {
        long total = this.total;
        // A zero total skips the division; for example, 250 of 1000 gives (250 / 1000.0) * 100 =
        // 25.
        if (total != 0) {
            this.task.setProgress((int) ((id / ((double) total)) * 100));
        }
        return !this.task.cancelled;
    }

    // Callback Finish
    @Override
    public final void end() {
        this.task.post(new CallbackRunnable(this.task, 1));
    }

    // Initialize Callback
    @Override
    public final void setTotal(long total) {
        this.total = total;
        this.task.post(new CallbackRunnable(this.task, 0));
    }
}
