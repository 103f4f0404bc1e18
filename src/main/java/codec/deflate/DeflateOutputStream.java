/*
 * Compresses written bytes into a raw DEFLATE stream. Bytes collect in buffer, and each time
 * windowSize new bytes have arrived, deflateBlock hands that range to the block compressor, which
 * writes through the shared BitWriter, then keeps the last 32 KiB as history. flush emits pending
 * data plus an empty non-final block and pushes the bytes out. close emits a final block, pads to
 * a byte boundary, flushes and closes the wrapped stream. Encoder failures surface as IOException.
 */
package codec.deflate;

import app.rootfs.AppCallbacks;
import checksum.ChecksumTable;
import storage2.ZipEntryFactory;

import java.io.IOException;
import java.io.OutputStream;

public final class DeflateOutputStream extends OutputStream {
    public final byte[] buffer;
    public final DeflaterState state;
    public final BitWriter bitWriter;
    public final AppCallbacks checksum;
    public final OutputStream out;
    public final ChecksumTable format;
    /**
     * pendingCount is the end of buffered data; bufferStart marks where not-yet-compressed data
     * begins, so bytes before it are history.
     */
    public int pendingCount;
    public int bufferStart;
    public boolean closed;

    public DeflateOutputStream(OutputStream rawStream) {
        super();
        this.format = ZipEntryFactory.DEFAULT;
        DeflaterState deflaterState = new DeflaterState();
        this.out = rawStream;
        this.state = deflaterState;
        this.bitWriter = new BitWriter(rawStream);
        // Room for 32768 history bytes plus one full window: 32768 + 262144 = 294912, the largest
        // value pendingCount reaches.
        this.buffer = new byte[deflaterState.windowSize + 32768];
        this.checksum = new AppCallbacks();
    }

    @Override
    public void close() throws IOException {
        if (this.closed) {
            return;
        }
        this.closed = true;
        // With nothing new since the last block, an empty final block still has to mark the end of
        // the stream.
        if (this.pendingCount > this.bufferStart) {
            deflateBlock(true);
        } else {
            try {
                // Empty final block with fixed Huffman codes
                BitWriter bitWriter = this.bitWriter;
                bitWriter.writeBits(1, 1);
                bitWriter.writeBits(1, 2);
                // Three header bits, then seven zero bits for the end-of-block code, ten bits in
                // all.
                bitWriter.writeBits(0, 7);
            } catch (DeflateException e) {
                throw new IOException(e);
            }
        }
        this.format.getClass();
        AppCallbacks appCallbacks = this.checksum;
        try {
            BitWriter bitWriter2 = this.bitWriter;
            // Pad to a byte boundary
            int padding = bitWriter2.bitCount & 7;
            if (padding != 0) {
                padding = 8 - padding;
                bitWriter2.writeBits(0, padding);
            }
            appCallbacks.getClass();
            bitWriter2.flushBuffer();
        } catch (DeflateException e2) {
            throw new IOException(e2);
        }
        this.out.close();
    }

    @Override
    public void flush() throws IOException {
        if (this.closed) {
            throw new IllegalStateException("write after close");
        }
        if (this.pendingCount > this.bufferStart) {
            deflateBlock(false);
        }
        try {
            // Empty non-final block with fixed Huffman codes
            BitWriter bitWriter2 = this.bitWriter;
            // The empty block closes out the data compressed so far; bits short of a whole byte
            // stay held in bitWriter after flushBuffer.
            bitWriter2.writeBits(0, 1);
            bitWriter2.writeBits(1, 2);
            bitWriter2.writeBits(0, 7);
        } catch (DeflateException e) {
            throw new IOException(e);
        }
        this.bitWriter.flushBuffer();
        this.out.flush();
    }

    public final void deflateBlock(boolean lastBlock) throws IOException {
        try {
            ActivityTerminalListener.compressBlock(this.state, this.format, this.buffer, this.bufferStart, this.pendingCount, lastBlock, this.bitWriter);
            this.checksum.getClass();
        } catch (DeflateException e) {
            throw new IOException(e);
        }
        // Keep the last 32 KiB as history for the next block
        if (this.pendingCount > 32768) {
            // Example: after a full first window pendingCount is 262144, so bytes 229376 to 262143
            // move to the front and pendingCount becomes 32768. When pendingCount is 32768 or less
            // nothing moves, so bufferStart stays at or below 32768 and a full window still fits
            // in buffer.
            System.arraycopy(this.buffer, this.pendingCount - 32768, this.buffer, 0, 32768);
            this.pendingCount = 32768;
        }
        this.bufferStart = this.pendingCount;
    }

    @Override
    public void write(int b) throws IOException {
        if (this.closed) {
            throw new IllegalStateException("write after close");
        }
        int i = this.pendingCount;
        this.pendingCount = i + 1;
        this.buffer[i] = (byte) b;
        if (this.pendingCount == this.bufferStart + this.state.windowSize) {
            deflateBlock(false);
        }
    }

    @Override
    public void write(byte[] data) throws IOException {
        write(data, 0, data.length);
    }

    @Override
    public void write(byte[] data, int offset, int length) throws IOException {
        if (this.closed) {
            throw new IllegalStateException("write after close");
        }
        while (length > 0) {
            // Space left in the current window; for example, with bufferStart 32768 and
            // pendingCount 200000 it is 94912. A zero-length write skips the loop.
            int amt = (this.state.windowSize + this.bufferStart) - this.pendingCount;
            if (length < amt) {
                amt = length;
            }
            System.arraycopy(data, offset, this.buffer, this.pendingCount, amt);
            offset += amt;
            length -= amt;
            this.pendingCount += amt;
            if (this.pendingCount == this.bufferStart + this.state.windowSize) {
                deflateBlock(false);
            }
        }
    }
}
