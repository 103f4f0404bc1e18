/*
 * Turns byte progress into a percentage on a ProgressState and posts start and end work to the
 * app's main executor. setTotal starts a session only once until end is called, and end posts
 * ServiceCleanupTask code 0, which dismisses the progress sheet. onProgress returns false once the
 * state is cancelled, letting the caller stop.
 */
package app.files.task;

import app.archive.ActionRunnable;

import app.vfs.ProgressListener;

import com.dratenex.base.BaseApp;

import java.util.concurrent.Executor;

public final class ProgressReporter implements ProgressListener {
    public final ProgressState progress;
    public boolean started = false;
    public long total;

    public final Executor executor = BaseApp.instance.dbExecutor.mainExecutor;
    public long lastUpdateTime;

    public ProgressReporter() {
        this.progress = new ProgressState();
    }

    @Override
    public void setTotal(long total) {
        if (!started) {
            started = true;
            this.total = total;
            executor.execute(new ActionRunnable(7, this));
        }
    }

    @Override
    public boolean onProgress(long completed) {
        // With a total of zero, no percent is computed, which also avoids dividing by zero.
        if (total != 0) {
            long currentTime = System.currentTimeMillis();
            final long diff = currentTime - lastUpdateTime;
            // Returning early skips the percent update but still reports cancellation.
            if (diff < 100) {
                // avoid update progress of ui too frequently
                return !progress.cancelled;
            }
            lastUpdateTime = currentTime;

            // Example: 250 of 1000 bytes gives 250 * 100 / 1000 = 25. Multiplying before dividing
            // keeps small ratios from truncating to 0.
            final int newPercent = (int) (completed * 100L / total);
            final ProgressState progress = this.progress;
            if (progress.percent != newPercent) {
                progress.percent = newPercent;
                progress.notifyPropertyChanged(132);
            }
        }
        return !this.progress.cancelled;
    }

    @Override
    public void end() {
        if (started) {
            started = false;
            executor.execute(new ServiceCleanupTask(0));
        }
    }
}
