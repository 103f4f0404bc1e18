/*
 * Runnable posted by ProgressListener that calls BatchTask.onStart2 for action 0 and onEnd for any
 * other action value.
 */
package app.operation;

public final class CallbackRunnable implements Runnable {

    public final int action;

    public final BatchTask task;

    public CallbackRunnable(BatchTask task, int action) {
        this.action = action;
        this.task = task;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                this.task.onStart2();
                return;
            default:
                this.task.onEnd();
                return;
        }
    }

}
