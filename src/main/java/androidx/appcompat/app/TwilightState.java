/*
 * Plain mutable holder with no logic of its own; both fields start false and zero.
 */
package androidx.appcompat.app;

/**
 * The last computed twilight state of the night-mode location check (MultiStateHolder kind 2 keeps
 * one in third): whether it is night and when the next update is due.
 */
public final class TwilightState {
    public boolean isNight;
    public long nextUpdate;
}
