/*
 * Random-access byte store over a FileChannel that uses one array both as a read window and as a
 * pending write run. Gets decode big-endian values from the window and refill it through
 * fillWindow when the requested bytes fall outside it. Puts gather bytes at the front of the array
 * and send them to the file through flushWindow when a put neither extends nor overwrites the
 * current run. Because both share the array, fillWindow flushes pending bytes before each read,
 * and flushWindow leaves an empty window so the next get reads back from the file. putObject
 * appends encoded values at cursor, which both position methods read and set.
 */
package app.hex.template;

import app.notify.Messages;

import com.dratenex.openapi.hex.template.Buffer;
import com.dratenex.openapi.hex.template.ExtraBuffer;

import commons.text.ByteOutput;

import commons.text.CharSequenceUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public final class ChannelBuffer implements ExtraBuffer, Buffer {

    /**
     * buffer[0] always stands for file offset windowStart, for loaded bytes and pending bytes
     * alike.
     */
    public final byte[] buffer;
    public final FileChannel channel;
    /**
     * Number of bytes at the front of buffer still to be written at windowStart; zero means
     * nothing is waiting.
     */
    public int pendingCount;
    public int windowStart;
    /**
     * File offset just past the last loaded byte; a flush sets it to windowStart, so every get
     * made afterwards refills.
     */
    public int windowEnd;
    /**
     * 0 reads exactly at the requested index; any other value reads from up to 4 KiB earlier, and
     * 1 also doubles the array.
     */
    public final int mode;
    /**
     * File offset where the next putObject writes; only putObject and position(int) change it.
     */
    public int cursor;

    public ChannelBuffer(final FileChannel channel, int mode) {
        this.mode = mode;
        switch (mode) {
            default:
                // Mode 1 gets 64 KiB; every other mode gets 32 KiB, so the put methods limit the
                // pending run to the array length.
                this.buffer = new byte[32768];
                this.channel = channel;
                break;
            case 1:
                this.buffer = new byte[65536];
                this.channel = channel;
                break;
        }
    }

    /**
     * Stores v big-endian, high byte first: 0x01020304 at offset 0 gives bytes 1, 2, 3, 4. The
     * argument order (array, value, offset) differs from writeLong.
     */
    public static void writeInt(byte[] b, int v, int offset) {
        b[offset]     = (byte) (v >> 24);
        b[offset + 1] = (byte) (v >> 16);
        b[offset + 2] = (byte) (v >> 8);
        b[offset + 3] = (byte) (v);
    }

    /**
     * Eight-byte counterpart of writeInt, most significant byte first, taking (value, offset,
     * array).
     */
    public static void writeLong(long v, int offset, byte[] b) {
        b[offset]     = (byte) (v >> 56);
        b[offset + 1] = (byte) (v >> 48);
        b[offset + 2] = (byte) (v >> 40);
        b[offset + 3] = (byte) (v >> 32);
        b[offset + 4] = (byte) (v >> 24);
        b[offset + 5] = (byte) (v >> 16);
        b[offset + 6] = (byte) (v >> 8);
        b[offset + 7] = (byte) (v & 0xFFL);
    }

    /**
     * Loads the array so it covers index, writing out any pending run first because the read
     * reuses the same array. I/O failures surface as unchecked RuntimeException.
     */
    public final void fillWindow(final int index) {
        switch (mode) {
            case 0: {
                if (pendingCount > 0) {
                    flushWindow(index);
                }
                try {
                    final int bytesRead = channel.read(ByteBuffer.wrap(buffer), index);
                    windowStart = index;
                    windowEnd = index + bytesRead;
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
                break;
            }
            default: {
                if (pendingCount > 0) {
                    flushWindow(index);
                }
                // Start reading a little before the requested index so nearby reads hit the window.
                int readStartIndex = index - 4 * 1024;
                // Example: index 10000 reads from 5904, while index 1000 clamps to 0 and reads
                // from the start of the file.
                if (readStartIndex < 0) {
                    readStartIndex = 0;
                }
                try {
                    final int bytesRead = channel.read(ByteBuffer.wrap(buffer), readStartIndex);
                    windowStart = readStartIndex;
                    windowEnd = readStartIndex + bytesRead;
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /**
     * Writes the pending run at windowStart with a positional write, which leaves the channel's
     * own position unchanged, then empties the window at newStart. The next put then starts a run
     * there, and the next get has to reload.
     */
    public final void flushWindow(final int newStart) {
        switch (mode) {
            case 0: {
                if (pendingCount > 0) {
                    try {
                        final ByteBuffer byteBuffer = ByteBuffer.wrap(buffer, 0, pendingCount);
                        channel.write(byteBuffer, windowStart);
                        pendingCount = 0;
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                }
                windowEnd = newStart;
                windowStart = newStart;
                break;
            }
            default: {
                if (pendingCount > 0) {
                    try {
                        final ByteBuffer byteBuffer = ByteBuffer.wrap(buffer, 0, pendingCount);
                        channel.write(byteBuffer, windowStart);
                        pendingCount = 0;
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                }
                windowEnd = newStart;
                windowStart = newStart;
            }
        }
    }

    @Override
    public int getByte(int limit) {
        // Refills when limit lies before the window or when limit + 1 reaches windowEnd, so the
        // last loaded byte also reloads: with windowEnd 100, getByte(99) refills. Right after a
        // put, windowEnd equals windowStart, so this path writes the pending bytes before reading
        // them back.
        if (limit < windowStart
                || limit + 1 >= windowEnd) {
            fillWindow(limit);
        }
        int index = limit - windowStart;
        byte[] bArr = buffer;
        return bArr[index];
    }

    @Override
    public int getInt(int limit) {
        if (limit < windowStart
                || limit + 4 >= windowEnd) {
            fillWindow(limit);
        }
        int index = limit - windowStart;
        byte[] bArr = buffer;
        // Big-endian, matching writeInt.
        return (bArr[index] & 0xFF) << 24
                | (bArr[index + 1] & 0xFF) << 16
                | (bArr[index + 2] & 0xFF) << 8
                | (bArr[index + 3] & 0xFF);
    }

    @Override
    public long getLong(int limit) {
        if (limit < windowStart
                || limit + 8 >= windowEnd) {
            fillWindow(limit);
        }
        int index = limit - windowStart;
        byte[] bArr = buffer;
        // highInt is built as an int and may widen with sign bits, which the shift by 32 then
        // discards; lowInt is masked to 32 bits so it cannot set the high half.
        long highInt = (bArr[index] & 0xFF) << 24
                | (bArr[index + 1] & 0xFF) << 16
                | (bArr[index + 2] & 0xFF) << 8
                | (bArr[index + 3] & 0xFF);
        long lowInt = (bArr[index + 4] & 0xFF) << 24
                | (bArr[index + 5] & 0xFF) << 16
                | (bArr[index + 6] & 0xFF) << 8
                | (bArr[index + 7] & 0xFF);
        return highInt << 32 | lowInt & 0xFFFFFFFFL;
    }

    @Override
    public Object getObject(int limit) {
        int requestedLength;
        // This first check only ensures the type byte and the bytes right after it are loaded.
        if (limit < windowStart
                || limit + 5 >= windowEnd) {
            fillWindow(limit);
        }
        int index = limit - windowStart;
        byte[] bArr = buffer;
        byte typeByte = bArr[index];
        // The type byte fixes the record length from limit: 0 takes 1 byte, 1 takes 2, 2 and 4
        // take 5 (type byte plus four), 3 and 5 take 9, and 6 to 8 read it from the next two
        // bytes. Any other value throws IllegalArgumentException.
        switch (typeByte) {
            case 0:
                requestedLength = 1;
                break;
            case 1:
                requestedLength = 2;
                break;
            case 2:
            case 4:
                requestedLength = 5;
                break;
            case 3:
            case 5:
                requestedLength = 9;
                break;
            case 6:
            case 7:
            case 8:
                requestedLength = (bArr[index + 1] << 8 | bArr[index + 2] & 0xFF) + 1;
                break;
            default:
                throw new IllegalArgumentException(Messages.concat(typeByte, "unknown data type:"));
        }
        int m = requestedLength;
        // Reloads when the whole record does not fit before windowEnd.
        if (m + limit >= windowEnd) {
            fillWindow(limit);
        }
        // The stream spans from the record to windowEnd, and AppUtils.readValue decides how much
        // of it to consume.
        final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(buffer, limit - windowStart, windowEnd - limit);
        return commons.text.AppUtils.readValue(byteArrayInputStream);
    }

    @Override
    public int position() {
        return cursor;
    }

    @Override
    public void putByte(int limit, int b) {
        // With room in the array, a flush happens only when limit lies outside the run, and limit
        // equal to windowStart + pendingCount counts as an append. A full array always flushes and
        // starts a new run at limit.
        if (pendingCount + 1 <= buffer.length) {
            if (limit < windowStart
                    || limit > windowStart + pendingCount) {
                flushWindow(limit);
            }
        } else {
            flushWindow(limit);
        }
        int index = limit - windowStart;
        // Inside the run the byte is overwritten in place; otherwise index equals pendingCount and
        // the run grows by one.
        if (index < pendingCount) {
            buffer[index] = (byte) b;
        } else {
            int i3 = pendingCount;
            buffer[i3] = (byte) b;
            i3 = i3 + 1;
            pendingCount = i3;
        }
    }

    @Override
    public void putInt(int limit, int i) {
        if (pendingCount + 4 <= buffer.length) {
            if (limit < windowStart
                    || limit > windowStart + pendingCount) {
                flushWindow(limit);
            }
        } else {
            flushWindow(limit);
        }
        int index = limit - windowStart;
        // Example: with a run at 1000 holding 8 bytes, putInt(1004) overwrites bytes 4 to 7 and
        // keeps 8; putInt(1006) makes it 10; putInt(1008) appends, giving 12.
        if (index < pendingCount) {
            writeInt(buffer, i, index);
            pendingCount = Math.max(pendingCount, index + 4);
        } else {
            writeInt(buffer, i, pendingCount);
            pendingCount += 4;
        }
    }

    /**
     * Same flush and overwrite-or-append rules as putInt, eight bytes at a time.
     */
    @Override
    public void putLong(int limit, long l) {
        if (pendingCount + 8 <= buffer.length) {
            if (limit < windowStart
                    || limit > windowStart + pendingCount) {
                flushWindow(limit);
            }
        } else {
            flushWindow(limit);
        }
        int index = limit - windowStart;
        if (index < pendingCount) {
            writeLong(l, index, buffer);
            pendingCount = Math.max(pendingCount, index + 8);
        } else {
            writeLong(l, pendingCount, buffer);
            pendingCount += 8;
        }
    }

    /**
     * Encodes o, stores it at cursor, moves cursor past it and returns the start offset, so
     * successive calls lay values end to end. An encoding over 32768 bytes throws
     * RuntimeException, and the room check also compares against 32768.
     */
    @Override
    public int putObject(Object o) {
        int limit = cursor;
        final ByteOutput editableUtils = new ByteOutput(16, 1);
        commons.text.AppUtils.writeValue(o, editableUtils);
        byte[] bArr = editableUtils.getBuffer();
        int n = editableUtils.getCount();
        if (n > 32768) {
            throw new RuntimeException("cache too small");
        }
        if (pendingCount + n <= 32768) {
            if (limit < windowStart
                    || limit > windowStart + pendingCount) {
                flushWindow(limit);
            }
        } else {
            flushWindow(limit);
        }
        int index2 = limit - windowStart;
        if (index2 < pendingCount) {
            System.arraycopy(bArr, 0, buffer, index2, n);
            pendingCount = Math.max(pendingCount, index2 + n);
        } else {
            System.arraycopy(bArr, 0, buffer, pendingCount, n);
            pendingCount += n;
        }
        // Example: cursor 200 with a 12-byte encoding stores bytes 200 to 211, sets cursor to 212
        // and returns 200.
        cursor = limit + editableUtils.getCount();
        return limit;
    }

    @Override
    public void position(int p) {
        cursor = p;
    }
}
