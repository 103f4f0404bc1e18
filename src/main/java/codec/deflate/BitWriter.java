/*
 * Packs bit fields least-significant-bit first into bytes and sends them to the output stream in
 * blocks of up to 4096 bytes, while bits short of a whole byte wait in bitBuffer.
 */
package codec.deflate;

import java.io.IOException;
import java.io.OutputStream;

public final class BitWriter {
    public final OutputStream out;
    public final byte[] buffer;
    public int byteCount;
    public int bitBuffer;
    public int bitCount;

    public BitWriter(OutputStream outputStream) {
        buffer = new byte[4097];
        out = outputStream;
    }

    /**
     * Example: 3 pending bits plus 7 new ones make 10, so one byte is stored and 2 bits remain in
     * bitBuffer.
     */
    public final void writeBits(int bits, int numBits) {
        bitBuffer |= bits << bitCount;
        bitCount += numBits;
        while (bitCount >= 8) {
            byte[] bArr = buffer;
            int i = byteCount;
            byteCount = i + 1;
            bArr[i] = (byte) bitBuffer;
            bitCount -= 8;
            bitBuffer >>= 8;
        }
        if (byteCount >= 4096) {
            try {
                flushBuffer();
            } catch (IOException iOException) {
                throw new DeflateException("Failed to push output", iOException);
            }
        }
    }

    public final void flushBuffer() throws IOException {
        int i = byteCount;
        // At most 4096 bytes go out per call, and byteCount keeps whatever lay beyond them.
        if (i > 4096) {
            i = 4096;
        }
        out.write(buffer, 0, i);
        byteCount -= i;
        // Carry over the byte written past the flushed block
        byte[] bArr = buffer;
        bArr[0] = bArr[4096];
    }
}
