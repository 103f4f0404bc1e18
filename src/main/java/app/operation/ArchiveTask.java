/*
 * Relays archive progress to an OperationCallback, along with the byte total that the caller keeps
 * in the mutable total field.
 */
package app.operation;

import app.archive.ListOperation;
import app.files.task.OperationCallback;

/**
 * An archive job that 7-Zip reports to: resolver supplies the password and shows the progress,
 * and the failed items go to the error list of sink.
 */
public final class ArchiveTask {
    /**
     * Written by the caller and pushed to resolver on every onCompleted, so a change takes effect
     * at the next report.
     */
    public long total;
    public final OperationCallback resolver;
    public final ListOperation sink;

    public ArchiveTask(OperationCallback resolver, ListOperation sink) {
        this.resolver = resolver;
        this.sink = sink;
    }

    /**
     * completed bytes of total are done, the last item being name. Returns false when the user
     * asked to stop.
     */
    public boolean onCompleted(long completed, String name) {
        // setTotal is repeated before each report, so resolver always measures the completed count
        // against the current total.
        resolver.setTotal(total);
        return resolver.onCompleted(completed, name);
    }
}
