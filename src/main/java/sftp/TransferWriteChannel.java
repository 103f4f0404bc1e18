/*
 * Wraps a writable channel and reports each chunk written to a listener keyed by a FilePath. A
 * false answer from the listener aborts the write with an IOException. Closing and the open state
 * come straight from the wrapped channel.
 */
package sftp;

import app.vfs.FilePath;

import app.archive2.EditorView;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;

public final class TransferWriteChannel implements WritableByteChannel {

    public final FilePath transfer;
    public final WritableByteChannel channel;
    public final EditorView listener;

    public TransferWriteChannel(FilePath transfer, WritableByteChannel channel, EditorView listener) {
        this.transfer = transfer;
        this.channel = channel;
        this.listener = listener;
    }

    @Override
    public final boolean isOpen() {
        return channel.isOpen();
    }

    @Override
    public final void close() throws IOException {
        channel.close();
    }

    @Override
    public final int write(ByteBuffer b) throws IOException {
        int written = channel.write(b);
        // A negative count is returned untouched and never reaches the listener.
        if (written < 0) {
            return written;
        }
        // advance receives the size of this chunk, not a running total. The data is already
        // written when the abort exception is thrown.
        if (listener != null && !listener.advance(transfer, written)) {
            throw new IOException("Transfer aborted");
        }
        // Returns the count written.
        return written;
    }
}
