package digest;

import com.dratenex.hexedit.viewmodel.DigestTask;

import sink.ByteSink;

/**
 * Feeds each chunk of the buffer range that the task reads into the task's digest.
 */
public final class DigestUpdater implements ByteSink {
    public final DigestTask task;

    public DigestUpdater(DigestTask task) {
        this.task = task;
    }

    @Override
    public void write(byte[] buffer, int offset, int length) {
        this.task.digest.update(buffer, offset, length);
    }
}
