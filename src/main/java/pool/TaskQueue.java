/*
 * Holds the pooled entries plus the two limits the cleanup loop checks. entries is a plain
 * ArrayDeque, so every access relies on this object's lock.
 */
package pool;

import java.util.ArrayDeque;

/**
 * Pool of idle connections. ActionRunnable kind 24 is its cleanup loop: it closes the entry idle
 * longest once it has been idle for idleTimeout nanoseconds or more than maxIdle entries are
 * idle; scheduled is set while that loop runs. Guarded by this object's lock.
 */
public final class TaskQueue {
    public final ArrayDeque entries = new ArrayDeque();
    /**
     * maxIdle counts entries, and idleTimeout is in nanoseconds, the same unit as Entry.timestamp.
     */
    public final int maxIdle;
    public final long idleTimeout;
    public boolean scheduled;

    public TaskQueue(int maxIdle, long idleTimeout) {
        this.maxIdle = maxIdle;
        this.idleTimeout = idleTimeout;
    }

    /**
     * Number of calls using entry; 0 means it is idle.
     */
    public int countInUse(Entry entry, long now) {
        return entry.inUse;
    }
}
