/*
 * Static pass-throughs to the platform: one looks up the conversation channel for parent channel
 * id str and conversation id str2, the other reads a channel's parent id.
 */
package app.notify;

import android.app.NotificationChannel;
import android.app.NotificationManager;

public abstract class ChannelParentHelper {

    public static NotificationChannel getNotificationChannel(NotificationManager notificationManager, String str, String str2) {
        return notificationManager.getNotificationChannel(str, str2);
    }

    public static String getParentChannelId(NotificationChannel notificationChannel) {
        return notificationChannel.getParentChannelId();
    }
}
