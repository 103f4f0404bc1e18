/*
 * Pairs a monitor object with the stream-failure flag it guards.
 */
package nc;

/**
 * The connection finder of MultiRoleHolder's exchange role (kind 18): hasStreamFailure marks a
 * stream failure, set under lock.
 */
public final class ExchangeFinder {
    public final Object lock = new Object();
    public boolean hasStreamFailure;
}
