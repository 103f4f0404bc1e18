package ssh;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import aterm.terminal.AbstractTerminal;

import com.dratenex.aterm.AppSettings;
import com.dratenex.base.BaseApp;

import java.io.IOException;

import talnetor.Channel;
import talnetor.SshKey;
import talnetor.SshPki;
import talnetor.SshSession;

/**
 * A terminal tab running a login shell on an SSH server. The connection is made off the main
 * thread when the tab is first shown; a failure ends the tab with the error as its message.
 */
public final class SshTerminal extends AbstractTerminal {
    public final AppSettings settings;
    public final String host;
    public final int port;
    public final String user;
    public final String privateKey;
    public final boolean useKey;
    public final String password;
    public final String passphrase;
    public final Context context;
    public volatile SshSession session;
    public volatile Channel channel;

    public SshTerminal(AppSettings settings, String host, int port, String user, String privateKey, boolean useKey, String password, String passphrase, Context context) {
        this.settings = settings;
        this.host = host;
        this.port = port;
        this.user = user;
        this.privateKey = privateKey;
        this.useKey = useKey;
        this.password = password;
        this.passphrase = passphrase;
        this.context = context;
        int[] colors = settings.getColors();
        setColors(colors[0], colors[1]);
    }

    @Override
    protected void start() throws IOException {
        Thread reader = new Thread("SshTerminal-read") {
            @Override
            public void run() {
                try {
                    connect();
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = channel.read(buffer, 0, buffer.length)) >= 0) {
                        if (n > 0) {
                            appendOutput(buffer, n);
                        }
                    }
                    onProcessExit(channel.getExitStatus());
                } catch (IOException e) {
                    message = e.getMessage() != null ? e.getMessage() : e.toString();
                    onProcessExit(-1);
                }
                // The session ends with its reader, after a failed login too: the connection is
                // closed, as closing the tab closes it.
                close();
            }
        };
        reader.setDaemon(true);
        reader.start();
    }

    /**
     * Connects and logs in (a key when one is given, else the password, else libssh's automatic
     * methods), then opens a shell on a pty of the screen's size.
     */
    private void connect() throws IOException {
        SshSession s = new SshSession();
        session = s;
        s.setTimeout(10L);
        // libssh's option ids: 0 SSH_OPTIONS_HOST, 4 SSH_OPTIONS_USER.
        s.setOption(0, host);
        s.setOption(4, user);
        s.setPort(port);
        // The same known_hosts as the SFTP devices.
        SshSession.init(BaseApp.getHomeDir());
        SshSession.connect0(s.handle);
        if (useKey && !TextUtils.isEmpty(privateKey)) {
            SshKey key = SshPki.importPrivateKey(privateKey, passphrase);
            if (key == null) {
                throw new IOException("invalid private key");
            }
            s.authenticatePublicKey(user, key);
        } else if (!TextUtils.isEmpty(password)) {
            s.authenticatePassword(user, password);
        } else {
            s.authenticateAuto(passphrase);
        }
        Channel c = s.openChannel();
        c.openSession();
        c.requestPty(getColumnCount(), getRowCount());
        c.startShell();
        channel = c;
    }

    @Override
    public void writeToPty(byte[] data, int len) {
        Channel c = channel;
        if (c == null) {
            return;
        }
        try {
            c.write(data, 0, len);
        } catch (IOException e) {
            Log.e("SshTerminal", "write: ", e);
        }
    }

    @Override
    protected void onResize(int rows, int columns) {
        Channel c = channel;
        if (c == null) {
            return;
        }
        try {
            c.setPtySize(columns, rows);
        } catch (IOException e) {
            Log.e("SshTerminal", "resize: ", e);
        }
    }

    /**
     * Closes the channel and the session off the main thread.
     */
    @Override
    protected void close() {
        final Channel c = channel;
        final SshSession s = session;
        new Thread("SshTerminal-close") {
            @Override
            public void run() {
                try {
                    if (c != null) {
                        c.close();
                    }
                } catch (IOException e) {
                    // the channel is already gone
                }
                if (s != null) {
                    s.close();
                }
            }
        }.start();
    }
}
