/*
 * Hooks an operation calls: password lookup, total, progress with the current name, and a check on
 * a batch of files.
 */
package app.files.task;

import app.vfs.FilePath;

public interface OperationCallback {
    String getPassword();

    boolean onCompleted(long completed, String currentName);

    void setTotal(long total);

    boolean acceptFiles(FilePath parent, FilePath[] files);
}
