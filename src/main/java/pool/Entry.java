/*
 * Mutable record of one pooled socket; the constructor stamps the current time as the start of its
 * first idle period.
 */
package pool;

import java.net.Socket;

/**
 * One pooled connection: its socket, how many calls use it, and when it last became idle
 * (System.nanoTime).
 */
public final class Entry {
    public final Socket socket;
    public int inUse;
    public long timestamp;

    public Entry(Socket socket) {
        this.socket = socket;
        this.timestamp = System.nanoTime();
    }
}
