/*
 * getValue yields the held value, which SynchronizedLazy and UnsafeLazy compute on first need.
 */
package app.lazy;

public interface LazyValue {
    Object getValue();
}
