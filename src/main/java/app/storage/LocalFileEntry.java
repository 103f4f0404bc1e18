/*
 * Records when a local copy was made, so later code can tell whether the copy was edited.
 * isModified compares the file's current modification time with the one captured at creation.
 */
package app.storage;

import java.io.File;

/**
 * A local copy of a file that is read or written somewhere else (an archive, a root-only path, a
 * remote server). state is the copy's modification time when it was made, remoteModified the
 * source's time then (0 when unknown).
 */
public final class LocalFileEntry {
    public final File file;
    public final long state;
    public final long remoteModified;

    public LocalFileEntry(File file) {
        // Reads the copy's time at construction, so this must run right after the copy is written;
        // any write after that counts as a change.
        this(file, file.lastModified(), 0L);
    }

    public LocalFileEntry(File file, long state, long remoteModified) {
        this.file = file;
        this.state = state;
        this.remoteModified = remoteModified;
    }

    /**
     * True once the copy was written after it was made, so it must go back to its source.
     */
    public final boolean isModified() {
        // A deleted copy counts as unmodified. Any differing time, earlier or later, counts as
        // modified.
        return this.file.exists() && this.file.lastModified() != this.state;
    }
}
