/*
 * Receives extraction callbacks from the 7-Zip binding and passes them to an optional ArchiveTask.
 * The total size, password requests and byte progress go to the task, and each nonzero per-item
 * result is added to the task's error list as an ArchiveRef. The index field counts finished items
 * and advances once per setOperationResult, so error paths assume results arrive in item order.
 * currentName is set in getStream and sent along with later progress reports. When task is null,
 * progress always continues and errors are dropped.
 */
package app.files.task;

import app.archive.ArchiveRef;
import app.operation.ArchiveTask;

import mao.commons.j7zip.InArchive;
import mao.commons.j7zip.J7zipException;
import mao.commons.j7zip.cb.IArchiveExtractCallback;
import mao.commons.j7zip.cb.OutSeqStream;

public final class ExtractCallback implements IArchiveExtractCallback {

    public final InArchive archive;
    public final ArchiveTask task;

    public int index;
    public String currentName;
    public boolean continueRequested = true;
    public long completedBytes;

    public ExtractCallback(InArchive archive, ArchiveTask task) {
        this.archive = archive;
        this.task = task;
    }

    @Override
    public void setTotal(final long total) {
        if (task != null) {
            task.total = total;
        }
    }

    @Override
    public void prepareOperation(final int askExtractMode) {
    }

    @Override
    public String cryptoGetTextPassword() {
        if (task != null) {
            return task.resolver.getPassword();
        }
        return null;
    }

    @Override
    public OutSeqStream getStream(int index, int askExtractMode) throws J7zipException {
        currentName = archive.getPath(index);
        return null;
    }

    @Override
    public boolean setCompleted(final long completedBytes) {
        this.completedBytes = completedBytes;
        if (task != null) {
            continueRequested = task.onCompleted(completedBytes, currentName);
            return continueRequested;
        } else {
            return true;
        }
    }

    @Override
    public void setOperationResult(final int operationResult) throws J7zipException {
        // A failure reported after the last setCompleted returned false is not recorded, so
        // stopping an extraction does not fill the error list.
        if (operationResult != 0 && continueRequested) {
            if (task != null) {
                final String message = com.bumptech.glide.d_2.x(operationResult);
                final String sourcePath = archive.getPath(index);
                task.sink.errors.add(new ArchiveRef(message, sourcePath));
            }
        }
        index++;
    }
}
