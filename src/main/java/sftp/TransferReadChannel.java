/*
 * Wraps a readable channel and reports each chunk read to a listener keyed by a FilePath. A false
 * answer from the listener aborts the read with an IOException. Closing and the open state come
 * straight from the wrapped channel.
 */
package sftp;

import app.vfs.FilePath;

import app.archive2.EditorView;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;

public final class TransferReadChannel implements ReadableByteChannel {

    public final FilePath transfer;
    public final ReadableByteChannel channel;
    public final EditorView listener;

    public TransferReadChannel(FilePath transfer, ReadableByteChannel channel, EditorView listener) {
        this.transfer = transfer;
        this.channel = channel;
        this.listener = listener;
    }

    @Override
    public final void close() throws IOException {
        channel.close();
    }

    @Override
    public final boolean isOpen() {
        return channel.isOpen();
    }

    @Override
    public final int read(ByteBuffer b) throws IOException {
        int read = channel.read(b);
        // End of stream (-1) is not reported, but zero-byte reads are. When advance returns false,
        // the bytes are already in b before the exception is thrown.
        if (read >= 0 && listener != null && !listener.advance(transfer, read)) {
            throw new IOException("Transfer aborted");
        }
        return read;
    }
}
