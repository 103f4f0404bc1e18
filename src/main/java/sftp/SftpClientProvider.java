/*
 * Opens one SFTP client for a session on first use and returns that same instance on later calls.
 * It locks on the session object, so callers on different threads cannot open two clients.
 */
package sftp;

import java.io.IOException;

import talnetor.SftpClient;
import talnetor.SshSession;

public final class SftpClientProvider {
    public final SshSession session;
    public SftpClient sftpClient;

    public SftpClientProvider(SshSession session) {
        this.session = session;
    }

    public final SftpClient openClient() throws IOException {
        synchronized (session) {
            if (!session.isConnected()) {
                throw new IOException("ssh disconnect");
            }
            // This method never clears the cached client. Once that client closes, every later
            // call fails at the isOpen check instead of reopening.
            if (sftpClient == null) {
                sftpClient = session.openSftpClient();
            }
            if (!sftpClient.isOpen()) {
                throw new IOException("sftp client closed");
            }
            return sftpClient;
        }
    }
}
