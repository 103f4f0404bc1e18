package app.task;

import android.os.IBinder;

import rikka.shizuku.Shizuku;

/** Clears the stored binder once the remote process dies. */
public final class DeathWatcher implements IBinder.DeathRecipient {
    public DeathWatcher() {
    }

    @Override
    public final void binderDied() {
        // The binder read here is not used; the stored binder and its partner are both set to
        // null.
        IBinder binder = Shizuku.getBinder();
        Shizuku.onBinderReceived(null, null);
    }
}
