/*
 * Holds user, host and path together as one immutable value; nothing here checks or normalizes
 * them.
 */
package sftp;

/**
 * File key of a path on an SFTP mount: the user, host and remote path an ssh session opens.
 */
public final class SshConnection {
    public final String user;
    public final String host;
    public final String path;

    public SshConnection(String user, String host, String path) {
        this.user = user;
        this.host = host;
        this.path = path;
    }
}
