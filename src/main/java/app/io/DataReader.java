/*
 * Reads little-endian primitives and length-prefixed UTF-8 strings from a wrapped InputStream, in
 * the layout DataWriter produces. Multi-byte values are built from single read() calls, low byte
 * first, and readFloat and readDouble reinterpret the bits from readInt and readLong. readUTF gets
 * a two-byte unsigned length from readUnsignedShort, then readFully fills a buffer borrowed from
 * the static sharedBuffer slot, which all instances share under the class lock.
 */
package app.io;

import java.io.DataInput;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Little-endian {@link DataInput} over a stream; readUTF reuses a shared buffer of up to 1000 bytes.
 */
public final class DataReader extends InputStream implements DataInput
{
    /**
     * The wrapped stream; every read, skip and close goes straight to it, so this class adds byte
     * order but no buffering.
     */
    public final InputStream input;
    /**
     * One static slot shared by all readers: readUTF takes the array out and leaves null while it
     * works, so two threads never decode into the same array.
     */
    public static byte[] sharedBuffer;

    public DataReader(InputStream input) {
        this.input = input;
    }

    @Override
    public final void close() throws IOException {
        this.input.close();
    }

    /**
     * Passes on input's result, which may be fewer bytes than the array holds, or -1 at the end;
     * readFully is the variant that insists on every byte.
     */
    @Override
    public final int read(byte[] buffer) throws IOException {
        return this.input.read(buffer);
    }

    /**
     * Any non-zero byte reads as true; an ended stream, where read gives -1, raises EOFException.
     */
    @Override
    public final boolean readBoolean() throws IOException {
        var i = this.input.read();
        if (i < 0) throw new EOFException();
        return i != 0;
    }

    @Override
    public final byte readByte() throws IOException {
        var i = this.input.read();
        if (i < 0) throw new EOFException();
        return (byte)i;
    }

    /**
     * Low byte first: bytes 0x41 then 0x00 give 'A'. Because read returns -1 at the end, OR-ing
     * the two results is negative exactly when either byte is missing.
     */
    @Override
    public final char readChar() throws IOException {
        var i = this.input.read();
        var j = this.input.read();
        if ((i | j) < 0) throw new EOFException();
        return (char)((j << 8) + (i << 0));
    }

    @Override
    public final double readDouble() throws IOException {
        return Double.longBitsToDouble(readLong());
    }

    @Override
    public final float readFloat() throws IOException {
        return Float.intBitsToFloat(readInt());
    }

    @Override
    public final void readFully(byte[] buffer) throws IOException {
        readFully(buffer, 0, buffer.length);
    }

    /**
     * Least significant byte first: bytes 04 03 02 01 give 0x01020304.
     */
    @Override
    public final int readInt() throws IOException {
        var i = this.input.read();
        var j = this.input.read();
        var k = this.input.read();
        var m = this.input.read();
        if ((i | j | k | m) < 0) throw new EOFException();
        return ((m << 24) + (k << 16) + (j << 8) + (i << 0));
    }

    @Override
    public final String readLine() {
        return null;
    }

    /**
     * Each byte is widened with & 0xFFL before shifting, because an int shifted by 32 or more
     * moves only by the distance mod 32, which would fold the upper bytes onto the lower ones.
     */
    @Override
    public final long readLong() throws IOException {
        var i = this.input.read();
        return (i & 0xFFL) + ((this.input.read() & 0xFFL) << 8) + ((this.input.read() & 0xFFL) << 16) + ((this.input.read() & 0xFFL) << 24) +
                ((this.input.read() & 0xFFL) << 32) + ((this.input.read() & 0xFFL) << 40) + ((this.input.read() & 0xFFL) << 48) + ((this.input.read() & 0xFFL) << 56);
    }

    /**
     * The cast keeps the sign: bytes FF FF add up to 65535, which becomes -1 as a short.
     */
    @Override
    public final short readShort() throws IOException {
        var i = this.input.read();
        return (short)((this.input.read() << 8) + (i << 0));
    }

    /**
     * Reads a two-byte unsigned byte count, then exactly that many bytes, and decodes them as
     * UTF-8; a count of 0 gives an empty string.
     */
    @Override
    public final String readUTF() throws IOException {
        var i = readUnsignedShort();
        byte[] arrayOfByte = null;
        synchronized(DataReader.class) {
            if (sharedBuffer != null) {
                arrayOfByte = sharedBuffer;
                sharedBuffer = null;
            }
        }
        // A borrowed array may be larger than needed, so only its first i bytes are filled and
        // decoded.
        if ((arrayOfByte == null) || (arrayOfByte.length < i)) arrayOfByte = new byte[i];
        try {
            readFully(arrayOfByte, 0, i);
            return new String(arrayOfByte, 0, i, StandardCharsets.UTF_8);
        }
        finally {
            // Runs even when readFully throws; arrays over 1000 bytes are dropped so one long
            // string does not keep a large array alive, and a returned array replaces whatever
            // another thread put in the slot meanwhile.
            if (arrayOfByte.length <= 1000) {
                synchronized(DataReader.class) {
                    sharedBuffer = arrayOfByte;
                }
            }
        }
    }

    @Override
    public final int readUnsignedByte() throws IOException {
        var i = this.input.read();
        if (i < 0) throw new EOFException();
        return i;
    }

    /**
     * Bytes 0x34 then 0x12 give 0x1234; the result lies between 0 and 65535.
     */
    @Override
    public final int readUnsignedShort() throws IOException {
        var i = this.input.read();
        var j = this.input.read();
        if ((i | j) < 0) throw new EOFException();
        return (j << 8) + (i << 0);
    }

    /**
     * Stops early when input.skip reports no progress, so the result may be below count; a count
     * of zero or less skips nothing and returns 0.
     */
    @Override
    public final int skipBytes(int count) throws IOException {
        var i = 0;
        for (;;) {
            if (i >= count) break;
            var j = (int)this.input.skip(count - i);
            if (j <= 0) break;
            i += j;
        }
        return i;
    }


    @Override
    public final int read(byte[] buffer, int offset, int length) throws IOException {
        return this.input.read(buffer, offset, length);
    }

    /**
     * Loops because one read may return fewer bytes than asked; reaching the end first raises
     * EOFException, with the bytes already read left in the buffer.
     */
    @Override
    public final void readFully(byte[] buffer, int offset, int length)
            throws IOException
    {
        if (length < 0) {
            throw new IndexOutOfBoundsException();
        }

        for (var i = 0; i < length; )
        {
            var j = this.input.read(buffer, offset + i, length - i);
            if (j < 0) {
                throw new EOFException();
            }
            i += j;
        }
    }

    /**
     * One byte as 0 to 255, or -1 at the end of input.
     */
    @Override
    public final int read() throws IOException {
        return this.input.read();
    }
}
