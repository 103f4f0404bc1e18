/*
 * Gets the range start to end found in a SpannedBuffer.
 */
package app.commons.hex;

public interface SeekCallback {
    void seek(long start, long end, SpannedBuffer text);
}
