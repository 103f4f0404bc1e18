/*
 * Implementations answer isActive from their own state each time the layout asks.
 */
package support;

/**
 * Asked by MyRefreshLayout before it intercepts a touch: while isActive() is true the touch is left
 * to the child.
 */
public interface RefreshInterceptListener {
    boolean isActive();
}
