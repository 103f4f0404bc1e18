/*
 * Pairs a file with an integer type code; the no-argument constructor and isDirectoryKind both use
 * code 2.
 */
package app.files.task;

import app.vfs.FilePath;

public final class FileEntry {
    public final int type;
    public FilePath file;

    public FileEntry(int i) {
        type = i;
    }

    public boolean isDirectoryKind() {
        return type == 2;
    }

    public FileEntry() {
        type = 2;
    }
}
