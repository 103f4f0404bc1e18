package app.model;

import app.vfs.FilePath;

import java.util.UUID;

/**
 * Describes one copy from a source path to a target path, with pause state, priority and tag.
 */
public final class Transfer {

    /**
     * Unique ID of the {@link Transfer} object.
     */
    public String id;

    /**
     * Transfer source.
     *
     * @see FilePath
     */
    public FilePath source;

    /**
     * Transfer target.
     *
     * @see FilePath
     */
    public FilePath target;

    /**
     * Transfer state.
     */
    public boolean paused;

    /**
     * Priority of this transfer.
     */
    public int priority;

    /**
     * Tag associated with this transfer.
     */
    public String tag;

    public Transfer(FilePath source, FilePath target) {
        // Each transfer made without an explicit ID gets a fresh random UUID string.
        this(source, target, UUID.randomUUID().toString());
    }

    /**
     * The caller's ID is taken as given, so keeping IDs unique is the caller's job.
     */
    public Transfer(FilePath source, FilePath target, String uuid) {
        this.id = uuid;
        this.source = source;
        this.target = target;
    }
}
