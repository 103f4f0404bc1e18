package talnetor;

import java.io.Closeable;
import java.io.IOException;

/**
 * SSH session (libssh ssh_session); zero handle means closed. Channels and SFTP clients opened
 * here share the session and lock on it for calls that change its state.
 */
public final class SshSession implements Closeable {
    public volatile long handle = new0();

    private static native long new0();

    private static native void init0(String config);

    public static native void connect0(long handle);

    private static native void disconnect0(long handle);

    private static native void free0(long handle);

    private static native boolean isConnected0(long handle);

    private static native boolean isStale0(long handle);

    private static native String getError0(long handle);

    private static native void setOption0(long handle, int option, String value);

    private static native void setTimeout0(long handle, long seconds);

    private static native void setPort0(long handle, int port);

    private static native void setHostKeyVerifier0(long handle, Object verifier);

    private static native void userauthPublickey0(long handle, String user, long key);

    private static native void userauthPassword0(long handle, String user, String password);

    private static native void userauthAuto0(long handle, String passphrase);

    private static native long channelNew0(long handle);

    private static native long sftpNew0(long handle);

    static {
        System.loadLibrary("ssh-jni");
    }

    /**
     * Applies the session configuration text once, before the first session connects.
     */
    public static void init(String config) {
        init0(config);
    }

    public void checkOpen() throws IOException {
        if (this.handle == 0) {
            throw new SshException("ssh session closed");
        }
    }

    /**
     * Option ids are libssh's ssh_options_e values.
     */
    public void setOption(int option, String value) {
        setOption0(this.handle, option, value);
    }

    public void setTimeout(long seconds) {
        setTimeout0(this.handle, seconds);
    }

    public void setPort(int port) {
        setPort0(this.handle, port);
    }

    /**
     * The verifier (the caller's AppCallbacks) decides whether the server's host key is accepted.
     */
    public void setHostKeyVerifier(Object verifier) {
        setHostKeyVerifier0(this.handle, verifier);
    }

    public synchronized void authenticatePublicKey(String user, SshKey key) throws IOException {
        checkOpen();
        userauthPublickey0(this.handle, user, key.handle);
    }

    public synchronized void authenticatePassword(String user, String password) throws IOException {
        checkOpen();
        userauthPassword0(this.handle, user, password);
    }

    public synchronized void authenticateAuto(String passphrase) throws IOException {
        checkOpen();
        userauthAuto0(this.handle, passphrase);
    }

    public boolean isConnected() {
        if (this.handle == 0) {
            return false;
        }
        return isConnected0(this.handle);
    }

    public boolean isStale() {
        if (this.handle == 0) {
            return true;
        }
        return isStale0(this.handle);
    }

    public String getError() {
        if (this.handle == 0) {
            return "ssh session closed";
        }
        return getError0(this.handle);
    }

    public synchronized Channel openChannel() throws IOException {
        checkOpen();
        return new Channel(this, channelNew0(this.handle));
    }

    public synchronized SftpClient openSftpClient() throws IOException {
        checkOpen();
        SftpClient client = new SftpClient(this, sftpNew0(this.handle));
        client.init();
        return client;
    }

    @Override // java.io.Closeable, java.lang.AutoCloseable
    public synchronized void close() {
        if (this.handle != 0) {
            try {
                disconnect0(this.handle);
            } finally {
                free0(this.handle);
                this.handle = 0;
            }
        }
    }
}
