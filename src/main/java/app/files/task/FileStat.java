/*
 * Immutable pair of a file's size and whether it is a directory, posted by FileLoadTask in mode 1.
 */
package app.files.task;

public final class FileStat {
    public final boolean directory;
    public final long size;

    public FileStat(long size, boolean directory) {
        this.directory = directory;
        this.size = size;
    }
}
