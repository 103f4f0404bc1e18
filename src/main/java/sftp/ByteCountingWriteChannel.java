/*
 * Wraps a channel so that each write adds its byte count to a running total and passes that total
 * to an optional listener. A listener that returns false makes the write throw an IOException,
 * which ends the copy loop that is calling it.
 */
package sftp;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.WritableByteChannel;

import app.vfs.ProgressListener;

public final class ByteCountingWriteChannel implements WritableByteChannel {
    public final WritableByteChannel channel;
    public final ProgressListener listener;
    /**
     * This is the cumulative count since construction. It is never reset.
     */
    public long bytesWritten;

    public ByteCountingWriteChannel(FileChannel channel, ProgressListener listener) {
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
        int write = channel.write(b);
        bytesWritten += write;
        ProgressListener l = listener;
        // The total grows across calls. For example, writes of 4096 and then 1000 bytes report
        // 4096 and then 5096. The bytes are already written when the abort exception is thrown.
        if (l != null && !l.onProgress(bytesWritten)) {
            throw new IOException("Download abort!");
        }
        return write;
    }
}
