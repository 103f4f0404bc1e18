/*
 * NativeBridge.b attaches this property-change callback to an operation, pairing the
 * notification's builder with its RemoteViews. Each shown change rewrites the views through
 * NativeBridge.c and posts the same builder again under the operation's id, so one notification is
 * updated in place. When the operation ends, the callback detaches itself and drops its entry from
 * NativeBridge.bindings.
 */
package app.filemanager.bridge;

import com.dratenex.protect.NativeUtil;

public final class RemoteViewsHolder extends androidx.databinding.Observable.OnPropertyChangedCallback {
    public final androidx.core.app.NotificationCompat.Builder owner;
    public final android.widget.RemoteViews remoteViews;
    public long lastId;

    static {
        NativeUtil.classesInit0(212);
    }

    public RemoteViewsHolder(androidx.core.app.NotificationCompat.Builder owner, android.widget.RemoteViews remoteViews) {
        this.owner = owner;
        this.remoteViews = remoteViews;
    }

    /**
     * The operation changed: its notification shows it again, at most every half second while it
     * runs (lastId holds when it last did); once it ends the notification goes.
     */
    @Override
    public final void onPropertyChanged(androidx.databinding.Observable sender, int propertyId) {
        com.dratenex.files.operations.AbstractOperation operation = (com.dratenex.files.operations.AbstractOperation) sender;
        androidx.core.app.NotificationManagerCompat manager = androidx.core.app.NotificationManagerCompat.from(com.dratenex.base.BaseApp.instance);
        if (operation.state >= 4) {
            operation.removeOnPropertyChangedCallback(this);
            NativeBridge.bindings.remove(operation.id);
            manager.cancel(operation.id);
            return;
        }
        // uptimeMillis never goes back, and lastId starts at 0. For changes at 1000, 1300 and 1600
        // ms the first is shown, the second skipped (300 < 500), the third shown.
        long now = android.os.SystemClock.uptimeMillis();
        if (now - this.lastId < 500) {
            return;
        }
        this.lastId = now;
        NativeBridge.c(this.remoteViews, operation);
        manager.notify(operation.id, this.owner.build());
    }
}
