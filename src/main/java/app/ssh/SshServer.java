/*
 * Mutable holder of one saved server's settings. The first constructor makes a new entry with a
 * random UUID and orderIndex 0. The second rebuilds an existing entry by chaining to the first and
 * then overwriting id and orderIndex.
 */
package app.ssh;

import java.util.UUID;

/**
 * A row of the terminal database's `ssh_servers` table: a saved SSH server with its login, key and
 * list position. A new server gets a random id.
 */
public final class SshServer {
    public String id;
    public String host;
    public int port;
    public String user;
    public String password;
    public String privateKey;
    public String privateKeyPhase;
    /**
     * Neither constructor sets compression, so it stays 0 unless a caller assigns it.
     */
    public int compression;
    public int orderIndex;

    public SshServer(String host, int port, String user, String password, String privateKey, String privateKeyPhase) {
        this.id = UUID.randomUUID().toString();
        this.host = host;
        this.port = port;
        this.user = user;
        this.password = password;
        this.privateKey = privateKey;
        this.privateKeyPhase = privateKeyPhase;
    }

    /**
     * An edited server keeps its id and list position.
     */
    public SshServer(String id, String host, int port, String user, String password, String privateKey, String privateKeyPhase, int orderIndex) {
        // The chained call creates a random id first, which the next line replaces.
        this(host, port, user, password, privateKey, privateKeyPhase);
        this.id = id;
        this.orderIndex = orderIndex;
    }
}
