/*
 * Tree-walk callback that casts its owner to ScanTask in both methods: matches reports the task's
 * cancelled flag, and onFile appends each visited node to the task's results.
 */
package app.callback;

import app.files.FileListener;
import app.operation.ScanTask;
import app.vfs.FilePath;

/**
 * Tree walk listener whose owner is picked by kind; kind 10 collects the files into a ScanTask
 * and stops the walk once the task is cancelled.
 */
public final class DispatchCallback implements FileListener {
    public final int kind;
    public final Object owner;

    public DispatchCallback(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public boolean matches(FilePath node) {
        // This cast assumes owner is a ScanTask; any other owner makes both methods throw
        // ClassCastException.
        return ((ScanTask) owner).cancelled;
    }

    @Override
    public void onFile(FilePath node) {
        ((ScanTask) owner).results.add(node);
    }
}
