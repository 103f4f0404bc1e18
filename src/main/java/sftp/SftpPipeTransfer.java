/*
 * Runs one streaming transfer between a remote file and an Android pipe on whatever thread
 * executes it. The caller provides an already opened client, the pipe descriptor pair, and the
 * provider to release afterwards. Mode 0 downloads into the pipe and any other mode uploads from
 * it. Both directions log failures instead of throwing, and both release the connection at the
 * end.
 */
package sftp;

import android.os.ParcelFileDescriptor;
import android.util.Log;

import app.mount.TaskList;

import talnetor.SftpClient;
import talnetor.SftpFile;

public final class SftpPipeTransfer implements Runnable {
    /**
     * 0 selects read; every other value selects write.
     */
    public final int mode;
    public final SftpFileSystem owner;
    public final SftpClient client;
    public final String path;
    public final ParcelFileDescriptor[] pipeDescriptors;
    public final SftpClientProvider clientProvider;

    public SftpPipeTransfer(SftpFileSystem owner,
                            SftpClient client,
                            String path,
                            ParcelFileDescriptor[] pipeDescriptors,
                            SftpClientProvider clientProvider,
                            int mode) {
        this.mode = mode;
        this.owner = owner;
        this.client = client;
        this.path = path;
        this.pipeDescriptors = pipeDescriptors;
        this.clientProvider = clientProvider;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                read(owner, client, path, pipeDescriptors, clientProvider);
                break;
            default:
                write(owner, client, path, pipeDescriptors, clientProvider);
        }
    }

    // Copies the remote file into the write end of the pipe.
    private static void read(SftpFileSystem owner,
                             SftpClient client,
                             String path,
                             ParcelFileDescriptor[] pipeDescriptors,
                             SftpClientProvider clientProvider) {
        TaskList connectionPool = owner.connectionPool;

        // Index 1 is the write end. Try-with-resources closes the remote file first and then the
        // pipe stream, and closing the pipe end gives the reading side end-of-file. Open flags 0
        // mean O_RDONLY, in the same encoding as the write path's flags.
        try (ParcelFileDescriptor.AutoCloseOutputStream stream = new ParcelFileDescriptor.AutoCloseOutputStream(pipeDescriptors[1]);
             SftpFile file = client.open(path, 0, 0)) {
            // The server's read limit is capped at 128 KiB. A 256 KiB limit becomes 131072, and a
            // 32 KiB limit stays 32768.
            final int readMaxLength = Math.min(client.getMaxReadLength(), 128 * 1024);
            com.bumptech.glide.c_2.a(file, readMaxLength, stream.getChannel());
        } catch (Exception e) {
            // The error is only logged. The pipe still closes, so the other side sees a stream
            // that ended early, not an exception.
            Log.e("VFSLog", "sftp aio read error", e);
        } finally {
            // This runs after success and after any caught failure, so each transfer hands its
            // connection back exactly once.
            SftpFileSystem.releaseConnection(connectionPool, clientProvider);
        }
    }

    // Copies the read end of the pipe into the remote file.
    private static void write(SftpFileSystem owner,
                              SftpClient client,
                              String path,
                              ParcelFileDescriptor[] pipeDescriptors,
                              SftpClientProvider clientProvider) {
        TaskList connectionPool = owner.connectionPool;

        // 577 = O_WRONLY | O_CREAT | O_TRUNC
        try (ParcelFileDescriptor.AutoCloseInputStream stream = new ParcelFileDescriptor.AutoCloseInputStream(pipeDescriptors[0]);
             SftpFile file = client.open(path, 577, 0664)) {

            // The write chunk is capped the same way as reads, at the smaller of the server limit
            // and 131072 bytes.
            final int writeMaxLength = Math.min(client.getMaxWriteLength(), 128 * 1024);
            com.bumptech.glide.c_2.b(file, writeMaxLength, stream.getChannel());
        } catch (Exception e) {
            Log.e("VFSLog", "sftp aio write error", e);
        } finally {
            SftpFileSystem.releaseConnection(connectionPool, clientProvider);
        }
    }
}
