/*
 * Every read funnels into read(byte[],int,int). It reports end of stream when the Smb2File returns
 * 0 and throws IOException on a negative result.
 */
package app.smb;

import java.io.IOException;
import java.io.InputStream;

import quaberex.Smb2Context;
import quaberex.Smb2File;

/**
 * InputStream over an SMB file that holds one quaberex context for the
 * stream's lifetime and hands it back to the owning
 * {@link SmbFileSystem} on {@link #close()}.
 */
public final class SmbInputStream extends InputStream {
    public final SmbFileSystem owner;
    public final byte[] singleByte = new byte[1];
    public volatile boolean closed = false;
    public final String path;
    public final Smb2Context context;
    public final Smb2File file;

    public SmbInputStream(SmbFileSystem owner, String path,
                   Smb2Context context, Smb2File file) {
        this.owner = owner;
        this.path = path;
        this.context = context;
        this.file = file;
    }

    /**
     * Masks with 0xFF so a stored byte of 0xFF returns 255, keeping -1 reserved for end of stream.
     */
    @Override
    public final int read() throws IOException {
        int n = read(singleByte, 0, 1);
        return n == -1 ? -1 : (singleByte[0] & 0xFF);
    }

    @Override
    public final int read(byte[] b) throws IOException {
        return read(b, 0, b.length);
    }

    @Override
    public final int read(byte[] b, int off, int len) throws IOException {
        int n = file.read(b, off, len);
        if (n == 0) {
            return -1;
        }
        if (n < 0) {
            throw new IOException("read failed");
        }
        return n;
    }

    /**
     * The closed flag makes repeated close calls do nothing. releaseContext sits in finally, so
     * the context goes back even when file.close throws.
     */
    @Override
    public final void close() throws IOException {
        if (closed) return;
        closed = true;
        try {
            file.close();
        } finally {
            owner.releaseContext(path, context);
        }
    }
}
