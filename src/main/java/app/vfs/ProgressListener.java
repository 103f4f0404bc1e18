package app.vfs;

/**
 * A listener interface for updating the progress for a byte transfer.
 */
public interface ProgressListener {

    /**
     * Advance the progress meter.
     *
     * @param count the number of bytes to advance
     */
    boolean onProgress(long count);

    /**
     * End the progress meter.
     */
    void end();

    /**
     * Set the total of the progress meter.
     *
     * @param count the number of bytes total
     */
    void setTotal(long count);
}
