/*
 * Byte storage an editor can read in ranges and change by insert, delete or replace at 64-bit
 * positions.
 */
package span;

/**
 * Editable bytes addressed by long positions.
 */
public interface ByteBuffer {
    byte byteAt(long index);

    int getBytes(long start, long end, byte[] dest);

    void insert(long position, byte[] bytes);

    void delete(long start, long end);

    void replace(long start, long end, byte[] bytes);
}
