/*
 * Collects raw name bytes into a growing array for charset detection.
 */
package mao.commons.j7zip;

/**
 * The raw name bytes of a zip archive's first items, for charset detection
 * (InArchive.getPathList): bytes[0..length).
 */
public final class RawPathList
{
    public byte[] bytes;
    public int length;

    /** Appends count chars of s from start, one byte each (the chars hold raw bytes). */
    public void append(String s, int start, int count)
    {
        if (bytes == null)
            bytes = new byte[Math.max(count, 16)];
        if (length + count > bytes.length)
        {
            // Growth doubles the array but never below the needed size: with 16 bytes, length 10
            // and count 40, the new array holds 50.
            byte[] grown = new byte[Math.max(bytes.length * 2, length + count)];
            System.arraycopy(bytes, 0, grown, 0, length);
            bytes = grown;
        }
        for (int i = 0; i < count; i++)
            bytes[length++] = (byte) s.charAt(start + i);
    }
}
