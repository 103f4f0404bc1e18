/*
 * Wraps one server for the new-terminal list; the final field keeps each row tied to one server.
 */
package servers;

import app.ssh.SshServer;

/**
 * One row of the new-terminal list; a null server stands for a local terminal.
 */
public final class ServerItem {
    public final SshServer server;

    public ServerItem(SshServer server) {
        this.server = server;
    }
}
