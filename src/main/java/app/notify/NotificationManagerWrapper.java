/*
 * Looks up the NotificationManager once at construction and keeps it beside the context it came
 * from, so callers can post and cancel notifications without repeating the lookup.
 */
package app.notify;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Holds the system notification manager of a context.
 */
public final class NotificationManagerWrapper {
    public final Context context;
    public final NotificationManager manager;

    public NotificationManagerWrapper(Context context) {
        this.context = context;
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
