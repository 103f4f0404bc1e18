/*
 * Untyped holder of a source, an optional target and an executors object. The fields are public,
 * mutable Objects, so each user casts them to the types it expects.
 */
package app.tasks;

import app.files.AppExecutors;

/**
 * Pairs a source with the executors that work on it: a DAO with the database executors for the
 * repositories, or a file with its target for the hex editor.
 */
public final class ArchiveTaskRunner {
    public Object source;
    public Object target;
    public Object executors;

    /**
     * Leaves all three fields null, for callers that assign them afterwards.
     */
    public ArchiveTaskRunner() {
    }

    public ArchiveTaskRunner(Object source, AppExecutors executors) {
        this.source = source;
        this.executors = executors;
    }

    /**
     * Readies the hex editor's source before it is opened, with the session's temp dir at hand.
     * A source that FileDescriptors opens directly (a local file, a mounted Uri) needs no step.
     */
    public void prepare(app.vfs.ArchiveItem tempDir) throws java.io.IOException {
    }
}
