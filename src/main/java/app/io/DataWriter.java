/*
 * Writes primitives in little-endian order, and strings as a two-byte length followed by UTF-8
 * bytes, to a wrapped OutputStream while keeping a running byte count in written. Most writers
 * send bytes straight to output and then call addWritten, which clamps the count at
 * Integer.MAX_VALUE once it would overflow. writeUTF borrows static char and byte arrays from
 * sharedChars and sharedBytes under the class lock. It encodes into the byte array, writes through
 * writeShort and write(byte[], int, int), and returns arrays within size limits to the pools.
 */
package app.io;

import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Little-endian {@link DataOutput} over a stream that counts the bytes written;
 * writeUTF reuses shared char and byte buffers.
 */
public final class DataWriter extends OutputStream implements DataOutput
{
    public final OutputStream output;
    /**
     * Bytes counted so far through addWritten; it stops at Integer.MAX_VALUE rather than going
     * negative.
     */
    public int written;
    /**
     * Per-instance scratch array that lets writeLong hand all eight bytes to output in one call.
     */
    public final byte[] longBuffer = new byte[8];
    /**
     * Static pools shared by all writers: writeUTF takes each array out, leaving null, and puts it
     * back afterwards if it is small enough.
     */
    public static byte[] sharedBytes;
    public static char[] sharedChars;

    public DataWriter(OutputStream output) {
        this.output = output;
    }

    @Override
    public final void close() throws IOException {
        this.output.close();
    }

    @Override
    public final void flush() throws IOException {
        this.output.flush();
    }

    // Saturates at Integer.MAX_VALUE on overflow
    public final void addWritten(int count)
    {
        // Example: written at Integer.MAX_VALUE - 1 plus 4 wraps to a negative number and is
        // clamped to Integer.MAX_VALUE.
        this.written += count;
        if (this.written < 0) {
            this.written = Integer.MAX_VALUE;
        }
    }

    /**
     * Only the low eight bits of value reach the stream, as the OutputStream contract specifies.
     */
    @Override
    public final synchronized void write(int value) throws IOException {
        this.output.write(value);
        addWritten(1);
    }

    @Override
    public final void writeBoolean(boolean value) throws IOException {
        this.output.write(value ? 1 : 0);
        addWritten(1);
    }

    @Override
    public final void writeByte(int value) throws IOException {
        this.output.write(value);
        addWritten(1);
    }

    /**
     * Keeps only the low byte of each char: 'é' (0xE9) stays 0xE9, while '€' (0x20AC) becomes
     * 0xAC.
     */
    @Override
    public final void writeBytes(String text) throws IOException {
        var i = text.length();
        for (var j = 0; j < i; ++j)
            this.output.write((byte)text.charAt(j));
        addWritten(i);
    }

    /**
     * Low byte first: 0x1234 goes out as 34 then 12.
     */
    @Override
    public final void writeChar(int value) throws IOException {
        this.output.write((value >>> 0) & 0xFF);
        this.output.write((value >>> 8) & 0xFF);
        addWritten(2);
    }

    @Override
    public final void writeChars(String text) throws IOException {
        var i = text.length();
        for (var j = 0; j < i; ++j)
        {
            var k = text.charAt(j);
            this.output.write((k >>> 0) & 0xFF);
            this.output.write((k >>> 8) & 0xFF);
        }
        addWritten(i * 2);
    }

    @Override
    public final void writeDouble(double value) throws IOException {
        writeLong(Double.doubleToLongBits(value));
    }

    @Override
    public final void writeFloat(float value) throws IOException {
        writeInt(Float.floatToIntBits(value));
    }

    /**
     * 0x01020304 goes out as 04 03 02 01, the order DataReader.readInt reassembles.
     */
    @Override
    public final void writeInt(int value) throws IOException {
        this.output.write((value >>> 0) & 0xFF);
        this.output.write((value >>> 8) & 0xFF);
        this.output.write((value >>> 16) & 0xFF);
        this.output.write((value >>> 24) & 0xFF);
        addWritten(4);
    }

    @Override
    public final void writeLong(long value) throws IOException {
        this.longBuffer[0] = ((byte)(int)(value >>> 0));
        this.longBuffer[1] = ((byte)(int)(value >>> 8));
        this.longBuffer[2] = ((byte)(int)(value >>> 16));
        this.longBuffer[3] = ((byte)(int)(value >>> 24));
        this.longBuffer[4] = ((byte)(int)(value >>> 32));
        this.longBuffer[5] = ((byte)(int)(value >>> 40));
        this.longBuffer[6] = ((byte)(int)(value >>> 48));
        this.longBuffer[7] = ((byte)(int)(value >>> 56));
        this.output.write(this.longBuffer, 0, 8);
        addWritten(8);
    }

    @Override
    public final void writeShort(int value) throws IOException {
        this.output.write((value >>> 0) & 0xFF);
        this.output.write((value >>> 8) & 0xFF);
        addWritten(2);
    }

    /**
     * Copies the string's chars into a pooled array, encodes them into a pooled byte array as
     * UTF-8, then writes the byte count as a short followed by the bytes.
     */
    @Override
    public final void writeUTF(String text) throws IOException {
        var i = text.length();

        char[] arrayOfChar = null;
        synchronized(DataWriter.class) {
            if (sharedChars != null) {
                arrayOfChar = sharedChars;
                sharedChars = null;
            }
        }
        if ((arrayOfChar == null) || (arrayOfChar.length < i)) arrayOfChar = new char[i];
        text.getChars(0, i, arrayOfChar, 0);

        byte[] arrayOfByte = null;
        synchronized(DataWriter.class) {
            if (sharedBytes != null) {
                arrayOfByte = sharedBytes;
                sharedBytes = null;
            }
        }
        // A char outside the surrogate range needs at most 3 bytes, and a surrogate pair's two
        // chars need 4 together, so 4 bytes per char always fits.
        var j = i * 4;
        if ((arrayOfByte == null) || (arrayOfByte.length < j)) arrayOfByte = new byte[j];
        var k = 0;
        for (var m = 0; m < i; ++m) {
            var c = arrayOfChar[m];
            if (c < '\200') {
                arrayOfByte[(k++)] = ((byte)c);
            }
            else if (c < 'ࠀ') {
                // Below 0x800, two bytes: 'é' (0xE9) becomes C3 A9.
                arrayOfByte[(k++)] = ((byte)(0xC0 | c >> '\006'));
                arrayOfByte[(k++)] = ((byte)(0x80 | c & 0x3F));
            }
            else if ((c < '\ud800') || (c > 57343)) {
                // Outside the surrogate range, three bytes: '€' (0x20AC) becomes E2 82 AC.
                arrayOfByte[(k++)] = ((byte)(0xE0 | c >> '\f'));
                arrayOfByte[(k++)] = ((byte)(0x80 | c >> '\006' & 0x3F));
                arrayOfByte[(k++)] = ((byte)(0x80 | c & 0x3F));
            }
            else {
                // A surrogate pair is joined with the next char into one code point: D83D DE00
                // gives n = 0x10000 + (0x3D << 10) + 0x200 = 0x1F600, written as F0 9F 98 80.
                // Advancing m keeps the low half from being encoded again.
                m++;
                int  n = 65536 + ((c & 0x3FF) << 10) + (arrayOfChar[m] & 0x3FF);
                arrayOfByte[(k++)] = ((byte)(0xF0 | n >> 18));
                arrayOfByte[(k++)] = ((byte)(0x80 | n >> 12 & 0x3F));
                arrayOfByte[(k++)] = ((byte)(0x80 | n >> 6 & 0x3F));
                arrayOfByte[(k++)] = ((byte)(0x80 | n & 0x3F));
            }
        }
        // The prefix is the byte count k, not the char count, and DataReader.readUTF reads it back
        // before decoding; both the prefix and the bytes add to written.
        writeShort(k);
        write(arrayOfByte, 0, k);
        // Byte arrays up to 3000 and char arrays up to 1000 go back to the pools; larger ones are
        // left for the garbage collector.
        if (arrayOfByte.length <= 3000) synchronized(DataWriter.class) {
            sharedBytes = arrayOfByte;
        }
        if (arrayOfChar.length <= 1000) synchronized(DataWriter.class) {
            sharedChars = arrayOfChar;
        }
    }

    @Override
    public final void write(byte[] buffer) throws IOException {
        this.output.write(buffer);
    }

    /**
     * Counts length bytes once output accepts them; writeUTF relies on this to include the string
     * body in written.
     */
    @Override
    public final synchronized void write(byte[] buffer, int offset, int length) throws IOException {
        this.output.write(buffer, offset, length);
        addWritten(length);
    }
}
