/*
 * duration and paused are mutable, so a record can be retimed or paused in place. The weak
 * callback may read as null once its bar is collected.
 */
package l5;

import java.lang.ref.WeakReference;

import popup.TimeoutCallback;

/**
 * A timed bar's record in MultiRoleHolder's timeout role (kind 14): callback is held weakly so a
 * collected bar is never current; paused tells whether the timeout is paused.
 */
public final class TimeoutRecord {
    public final WeakReference<TimeoutCallback> callback;
    public int duration;
    public boolean paused;

    public TimeoutRecord(int duration, TimeoutCallback callback) {
        this.callback = new WeakReference<>(callback);
        this.duration = duration;
    }
}
