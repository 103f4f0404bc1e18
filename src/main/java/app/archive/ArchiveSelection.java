package app.archive;

/**
 * Options the properties screen edits for the selected files: overwrite, keep date, buffer size,
 * threads and retries, each with the value it started from so changes can be told apart.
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
