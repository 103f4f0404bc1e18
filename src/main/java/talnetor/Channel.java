/*
 * Runs one SSH session channel through sshj, keyed by a handle into Handles whose Open holds the
 * client, the session, and any command or shell. The calls go in order: openSession, then
 * optionally requestPty, then exec or startShell. After that, read and write use the session's
 * streams, and getExitStatus waits for the end. Most calls lock the owning SshSession, so setup
 * steps and writes on channels of one session do not interleave. read takes no lock, so a blocked
 * read does not hold up writers. close closes the sshj session and frees the handle even when
 * closing fails.
 */
package talnetor;

import java.io.Closeable;
import java.io.IOException;

public final class Channel implements Closeable {
    public volatile long handle;
    public final SshSession session;

    /**
     * Closes the sshj session only if openSession0 made one; a channel that never opened has
     * nothing to close.
     */
    private static void close0(long handle) throws IOException {
        Open open = (Open) Handles.get(handle);
        if (open.session != null) {
            open.session.close();
        }
    }

    /**
     * Needs openSession0 first, since open.session is null until then.
     */
    private static void exec0(long handle, String command) throws IOException {
        Open open = (Open) Handles.get(handle);
        open.command = open.session.exec(command);
    }

    private static native void flush0(long handle);

    private static void free0(long handle) {
        Handles.remove(handle);
    }

    private static int getExitStatus0(long handle) throws IOException {
        // Waits for the command or shell to end, as libssh's ssh_channel_get_exit_status does; -1
        // when the server sends no status. sshj's session channel is also its command.
        Open open = (Open) Handles.get(handle);
        net.schmizz.sshj.connection.channel.direct.Session.Command command = open.command != null
                ? open.command : (net.schmizz.sshj.connection.channel.direct.Session.Command) open.session;
        command.join();
        Integer status = command.getExitStatus();
        return status == null ? -1 : status;
    }

    private static native void interactiveShell0(long handle, int termattr, int col, int row);

    private static native boolean isEof0(long handle);

    private static native boolean isOpen0(long handle);

    private static void openSession0(long handle) throws IOException {
        Open open = (Open) Handles.get(handle);
        // Opens a new session channel on the client and keeps it in Open. exec0, shell0, pty0,
        // read0 and write0 all go through it.
        open.session = open.ssh.startSession();
    }

    private static void pty0(long handle, String term, int col, int row) throws IOException {
        ((Open) Handles.get(handle)).session.allocatePTY(term, col, row, 0, 0, java.util.Collections.emptyMap());
    }

    private static void ptySize0(long handle, int col, int row) throws IOException {
        Open open = (Open) Handles.get(handle);
        // Only a started shell can be resized; before startShell, or on an exec channel, the call
        // does nothing.
        if (open.shell != null) {
            open.shell.changeWindowDimensions(col, row, 0, 0);
        }
    }

    private static int read0(long handle, byte[] buffer, int offset, int length) throws IOException {
        // Blocks for output; -1 once the server has sent its end of file.
        return ((Open) Handles.get(handle)).session.getInputStream().read(buffer, offset, length);
    }

    private static native int readStderr0(long handle, byte[] buffer, int offset, int length);

    private static native void sendEof0(long handle);

    private static native void setEnv0(long handle, String name, String value);

    private static void shell0(long handle) throws IOException {
        Open open = (Open) Handles.get(handle);
        open.shell = open.session.startShell();
    }

    private static void write0(long handle, byte[] buffer, int offset, int length) throws IOException {
        // Flushes after every write, so the bytes go out to the remote program at once instead of
        // waiting in the stream.
        java.io.OutputStream out = ((Open) Handles.get(handle)).session.getOutputStream();
        out.write(buffer, offset, length);
        out.flush();
    }

    /** What a channel handle stands for: the client it belongs to, its session, command or shell. */
    static final class Open {
        final net.schmizz.sshj.SSHClient ssh;
        net.schmizz.sshj.connection.channel.direct.Session session;
        /**
         * Set by exec0. When it is null, getExitStatus0 falls back to the session.
         */
        net.schmizz.sshj.connection.channel.direct.Session.Command command;
        /**
         * Set by shell0 and used only for window resizes.
         */
        net.schmizz.sshj.connection.channel.direct.Session.Shell shell;

        Open(net.schmizz.sshj.SSHClient ssh) {
            this.ssh = ssh;
        }
    }

    public Channel(SshSession session2, long ch) {
        this.session = session2;
        this.handle = ch;
    }

    /**
     * Checks the session first, so a closed session fails before this channel's own check.
     */
    public final void checkOpen() throws IOException {
        this.session.checkOpen();
        if (this.handle == 0) {
            throw new IOException("channel is closed");
        }
    }

    public void requestPty(int col, int row) throws IOException {
        synchronized (this.session) {
            checkOpen();
            // The terminal type is always xterm-256color.
            pty0(this.handle, "xterm-256color", col, row);
        }
    }

    public void openSession() throws IOException {
        checkOpen();
        openSession0(this.handle);
    }

    public void startInteractiveShell(int termattr, int col, int row) throws IOException {
        synchronized (this.session) {
            checkOpen();
            interactiveShell0(this.handle, termattr, col, row);
        }
    }

    public void startShell() throws IOException {
        synchronized (this.session) {
            checkOpen();
            shell0(this.handle);
        }
    }

    public void exec(String command) throws IOException {
        synchronized (this.session) {
            checkOpen();
            exec0(this.handle, command);
        }
    }

    public int getExitStatus() throws IOException {
        int exitStatus;
        synchronized (this.session) {
            checkOpen();
            exitStatus = getExitStatus0(this.handle);
        }
        return exitStatus;
    }

    @Override // java.io.Closeable, java.lang.AutoCloseable
    public void close() throws IOException {
        // The outer check skips locking when the channel is already closed. The inner one stops a
        // second thread that waited on the lock from closing again.
        if (this.handle != 0) {
            synchronized (this.session) {
                if (this.handle == 0) {
                    return;
                }
                try {
                    close0(this.handle);
                    free0(this.handle);
                    this.handle = 0;
                } catch (Throwable th) {
                    free0(this.handle);
                    this.handle = 0;
                    throw th;
                }
            }
        }
    }

    /**
     * Reads up to length bytes the remote program wrote; a negative count means the channel has
     * reached its end.
     */
    public int read(byte[] buffer, int offset, int length) throws IOException {
        checkOpen();
        return read0(this.handle, buffer, offset, length);
    }

    public void write(byte[] buffer, int offset, int length) throws IOException {
        synchronized (this.session) {
            checkOpen();
            write0(this.handle, buffer, offset, length);
        }
    }

    public void setPtySize(int col, int row) throws IOException {
        synchronized (this.session) {
            checkOpen();
            ptySize0(this.handle, col, row);
        }
    }
}
