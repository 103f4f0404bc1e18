/*
 * Wraps one remote file opened by SftpClient.open0 and holds a Handles key to an Open with the
 * sshj RemoteFile and a cursor. read and write start at the cursor and move it by the bytes
 * transferred, and seek sets it. beginRead and beginWrite hand the same Open to SftpAio, which
 * moves the cursor too. Every call except seek, setNonBlocking and close first checks this file
 * and the SSH session.
 */
package talnetor;

import dalvik.annotation.optimization.FastNative;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;

import net.schmizz.sshj.sftp.RemoteFile;

import talnetor.sftp.FileAttributes;

public final class SftpFile implements Closeable {
    /**
     * Removes the key first and swallows any close error, so close always clears the key.
     */
    private static void close0(long handle) {
        try {
            ((Open) Handles.remove(handle)).file.close();
        } catch (IOException ignored) {
        }
    }

    private static long fileSize0(long handle) throws IOException {
        // Asks the server for the current length; the cursor is not changed.
        return ((Open) Handles.get(handle)).file.length();
    }

    private static native FileAttributes fstat0(long handle);

    private static int read0(long handle, byte[] dst, int offset, int length) throws IOException {
        Open open = (Open) Handles.get(handle);
        int read = open.file.read(open.position, dst, offset, length);
        // The end of the file reads as 0, as libssh's sftp_read gives it.
        if (read <= 0) {
            return 0;
        }
        open.position += read;
        return read;
    }

    private static void seek0(long handle, long offset) {
        ((Open) Handles.get(handle)).position = offset;
    }

    private static void setBlocking0(long handle, boolean blocking) {
        // sshj's requests always wait for their reply.
    }

    private static native long tell0(long handle);

    private static void write0(long handle, byte[] buf, int offset, int length) throws IOException {
        Open open = (Open) Handles.get(handle);
        open.file.write(open.position, buf, offset, length);
        // RemoteFile.write returns no count, so the cursor moves by the full length requested.
        open.position += length;
    }

    /** An open remote file and the offset the next read or write starts at. */
    static final class Open {
        final RemoteFile file;
        long position;

        Open(RemoteFile file) {
            this.file = file;
        }
    }

    public final SftpClient client;
    public volatile long handle;

    public SftpFile(SftpClient client2, long handle2) {
        this.client = client2;
        this.handle = handle2;
    }

    public void checkOpen() throws IOException {
        if (this.handle == 0) {
            throw new IOException("sftp_file closed");
        }
        // Checks the session but not the SftpClient's own key, so a file can still be used after
        // its client is closed while the session is open.
        this.client.session.checkOpen();
    }

    /**
     * Sets the cursor without contacting the server and without an open check.
     */
    public void seek(long offset) {
        seek0(this.handle, offset);
    }

    public long size() throws IOException {
        checkOpen();
        return fileSize0(this.handle);
    }

    /**
     * Reads into dst from index 0 and returns 0 at end of file.
     */
    public int read(byte[] dst, int len) throws IOException {
        checkOpen();
        return read0(this.handle, dst, 0, len);
    }

    public void write(byte[] buf, int len) throws IOException {
        checkOpen();
        write0(this.handle, buf, 0, len);
    }

    public SftpAio beginRead(int len) throws IOException {
        checkOpen();
        long[] hld = new long[1];
        // aioBeginRead0 returns -1 only when the read throws; the session's error text is then
        // added to the message.
        if (SftpAio.aioBeginRead0(this.handle, len, hld) >= 0) {
            return new SftpAio(hld[0]);
        }
        throw new IOException("sftp file begin read failed:" + this.client.session.getError());
    }

    public SftpAio beginWrite(ByteBuffer buf) throws IOException {
        checkOpen();
        if (!buf.isDirect()) {
            throw new IOException("Not a direct buffer");
        }
        long[] hld = new long[1];
        // The buffer's position does not move, neither here nor in aioBeginWrite0.
        if (SftpAio.aioBeginWrite0(this.handle, buf, buf.position(), buf.remaining(), hld) >= 0) {
            return new SftpAio(hld[0]);
        }
        throw new IOException("sftp file begin write failed:" + this.client.session.getError());
    }

    /**
     * setBlocking0 does nothing, so this call has no effect.
     */
    public void setNonBlocking() {
        setBlocking0(this.handle, false);
    }

    @Override // java.io.Closeable, java.lang.AutoCloseable
    public void close() {
        if (this.handle != 0) {
            close0(this.handle);
            this.handle = 0;
        }
    }
}
