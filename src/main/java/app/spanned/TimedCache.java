/*
 * Holds a timestamp and a one-entry LruCache, in which putting a second key evicts the first.
 * EMPTY is a shared zero-length array.
 */
package app.spanned;

import android.util.LruCache;

import app.hex.callback.ATermClickListener;

public final class TimedCache implements ATermClickListener {
    public static final String[] EMPTY = new String[0];

    public long timestamp;

    public final LruCache<Object, Object> cache = new android.util.LruCache<>(1);
}
