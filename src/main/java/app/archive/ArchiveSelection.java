package app.archive;

/**
 * What the properties dialog edits for the selected files, under the names its apply button
 * reads: two flags, a number (bufferSize) and a pair (threads, retries) that stays -1 until known,
 * each number with the value it started from so that only changes are applied. The -1 defaults
 * match the owner and group ids of FileInfoOperation before stat data is read.
 */
public final class ArchiveSelection {
    public boolean overwrite;
    public boolean keepDate;
    public int bufferSize;
    public int originalBufferSize;
    public int threads = -1;
    public int originalThreads = -1;
    public int retries = -1;
    public int originalRetries = -1;
}
