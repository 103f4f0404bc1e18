package l5;

import java.lang.ref.WeakReference;

import popup.TimeoutCallback;

/**
 * A timed bar's record in MultiRoleHolder's timeout role (kind 14): a is the callback, held
 * weakly so a collected bar is never current, b the duration and c whether the timeout is paused.
 */
public final class l_2 {
    public final WeakReference<TimeoutCallback> a;
    public int b;
    public boolean c;

    public l_2(int duration, TimeoutCallback callback) {
        this.a = new WeakReference<>(callback);
        this.b = duration;
    }
}
