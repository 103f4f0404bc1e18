/*
 * Shared bounds check for offset and count pairs.
 */
package bytes;

/**
 * Range checks shared by the byte buffers and streams.
 */
public final class Util {

    private Util() {
    }

    /**
     * Throws when [offset, offset + byteCount) does not lie inside an array or buffer of size.
     */
    public static void checkOffsetAndCount(long size, long offset, long byteCount) {
        // The OR is negative when either value is, and size - offset cannot overflow as offset +
        // byteCount could; size 10, offset 4, count 7 throws.
        if ((offset | byteCount) < 0 || offset > size || size - offset < byteCount) {
            throw new ArrayIndexOutOfBoundsException(
                    String.format("size=%s offset=%s byteCount=%s", size, offset, byteCount));
        }
    }
}
