package talnetor;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.security.PublicKey;

import net.schmizz.sshj.SSHClient;
import net.schmizz.sshj.common.KeyType;
import net.schmizz.sshj.transport.verification.OpenSSHKnownHosts;
import net.schmizz.sshj.userauth.keyprovider.KeyProvider;

/**
 * SSH session (libssh ssh_session); zero handle means closed. Channels and SFTP clients opened
 * here share the session and lock on it for calls that change its state.
 */
public final class SshSession implements Closeable {
    public volatile long handle = new0();
    private static volatile String configDir;

    private static long new0() {
        return Handles.put(new State());
    }

    private static void init0(String config) {
        // libssh reads its configuration below this folder; here only .ssh/known_hosts is read.
        configDir = config;
    }

    public static void connect0(long handle) throws IOException {
        State state = (State) Handles.get(handle);
        SSHClient ssh = state.ssh;
        // The server key is checked against .ssh/known_hosts, not the verifier object set after
        // the connect (it has no method that could be asked): a changed key is refused.
        ssh.addHostKeyVerifier(new KnownHosts(new File(configDir, ".ssh/known_hosts")));
        ssh.setConnectTimeout(state.timeoutMillis);
        ssh.setTimeout(state.timeoutMillis);
        try {
            ssh.connect(state.host, state.port);
            if (state.compression) {
                ssh.useCompression();
            }
        } catch (IOException e) {
            state.error = e.getMessage();
            throw new SshException(state.error, e);
        }
    }

    private static void disconnect0(long handle) {
        State state = (State) Handles.get(handle);
        try {
            state.ssh.disconnect();
        } catch (IOException ignored) {
        }
    }

    private static void free0(long handle) {
        Handles.remove(handle);
    }

    private static boolean isConnected0(long handle) {
        return ((State) Handles.get(handle)).ssh.isConnected();
    }

    private static boolean isStale0(long handle) {
        // A session whose transport has stopped can no longer carry requests.
        return !((State) Handles.get(handle)).ssh.getTransport().isRunning();
    }

    private static String getError0(long handle) {
        return ((State) Handles.get(handle)).error;
    }

    private static void setOption0(long handle, int option, String value) {
        State state = (State) Handles.get(handle);
        // libssh's ssh_options_e: 0 SSH_OPTIONS_HOST, 4 SSH_OPTIONS_USER, 22
        // SSH_OPTIONS_COMPRESSION.
        if (option == 0) {
            state.host = value;
        } else if (option == 4) {
            state.user = value;
        } else if (option == 22) {
            state.compression = "yes".equals(value);
        }
    }

    private static void setTimeout0(long handle, long seconds) {
        ((State) Handles.get(handle)).timeoutMillis = (int) (seconds * 1000L);
    }

    private static void setPort0(long handle, int port) {
        ((State) Handles.get(handle)).port = port;
    }

    private static void setHostKeyVerifier0(long handle, Object verifier) {
        ((State) Handles.get(handle)).verifier = verifier;
    }

    private static void userauthPublickey0(long handle, String user, long key) throws IOException {
        State state = (State) Handles.get(handle);
        try {
            state.ssh.authPublickey(user, (KeyProvider) Handles.get(key));
        } catch (IOException e) {
            state.error = e.getMessage();
            throw new SshException(state.error, e);
        }
    }

    private static void userauthPassword0(long handle, String user, String password) throws IOException {
        State state = (State) Handles.get(handle);
        try {
            state.ssh.authPassword(user, password);
        } catch (IOException e) {
            state.error = e.getMessage();
            throw new SshException(state.error, e);
        }
    }

    private static void userauthAuto0(long handle, String passphrase) throws IOException {
        State state = (State) Handles.get(handle);
        // The user's default keys, as libssh's ssh_userauth_publickey_auto tries them.
        try {
            state.ssh.authPublickey(state.user);
        } catch (IOException e) {
            state.error = e.getMessage();
            throw new SshException(state.error, e);
        }
    }

    private static long channelNew0(long handle) {
        return Handles.put(new Channel.Open(((State) Handles.get(handle)).ssh));
    }

    private static long sftpNew0(long handle) throws IOException {
        State state = (State) Handles.get(handle);
        try {
            return Handles.put(state.ssh.newSFTPClient());
        } catch (IOException e) {
            state.error = e.getMessage();
            throw new SftpException(state.error, e);
        }
    }

    /** What a handle of this class stands for: the client and the options set before connect0. */
    static final class State {
        final SSHClient ssh = new SSHClient();
        String host;
        String user;
        int port = 22;
        int timeoutMillis;
        boolean compression;
        Object verifier;
        String error;
    }

    /** OpenSSH's known_hosts check trusting first use: a host not listed yet is added. */
    static final class KnownHosts extends OpenSSHKnownHosts {
        KnownHosts(File file) throws IOException {
            super(file);
        }

        @Override
        protected boolean hostKeyUnverifiableAction(String hostname, PublicKey key) {
            try {
                khFile.getParentFile().mkdirs();
                write(new HostEntry(null, hostname, KeyType.fromKey(key), key));
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }

    /**
     * Sets the configuration folder (its .ssh/known_hosts holds the accepted server keys) before
     * the first session connects.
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
     * The verifier (the caller's AppCallbacks) is only kept: connect0 checks the server's host key
     * against .ssh/known_hosts below the folder given to init.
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
