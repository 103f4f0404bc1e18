/*
 * Reusable pair whose fields stay mutable, so a pooled instance can be refilled.
 */
package recycle;

/**
 * A key and value pair that goes back to a pool once it is no longer needed.
 */
public final class PooledEntry {
    public Object key;
    public Object value;
}
