/*
 * Writes pass straight to Smb2File.write2 with the caller's buffer, and a result of 0 comes back
 * as -1. close works once, and the context goes back to the owner even if closing the file throws.
 */
package app.smb;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;

import quaberex.Smb2Context;
import quaberex.Smb2File;

/** Channel-style WRITE handle over an SMB file. */
public final class SmbWriteChannel implements WritableByteChannel {
    public volatile boolean closed;
    public final SmbFileSystem owner;
    public final String path;
    public final Smb2Context context;
    public final Smb2File file;

    public SmbWriteChannel(SmbFileSystem owner, String path,
                           Smb2Context context, Smb2File file) {
        this.owner = owner;
        this.path = path;
        this.context = context;
        this.file = file;
    }

    @Override
    public final boolean isOpen() {
        return !closed;
    }

    /**
     * closed is set first, so a repeated close returns at once.
     */
    @Override
    public final void close() throws IOException {
        if (closed) {
            return;
        }
        closed = true;
        try {
            file.close();
        } finally {
            owner.releaseContext(path, context);
        }
    }

    /**
     * Writing after close throws IOException before the file is touched.
     */
    @Override
    public final int write(ByteBuffer src) throws IOException {
        SmbWriteChannel smbWriteChannel = this;
        if (smbWriteChannel.closed) {
            throw new IOException("Channel is closed");
        }
        int n = smbWriteChannel.file.write2(src);
        return n == 0 ? -1 : n;
    }
}
