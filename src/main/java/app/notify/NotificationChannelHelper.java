/*
 * Static one-line pass-throughs to NotificationManager and its channel and group types: creating
 * and deleting channels and channel groups, one at a time or from a list, reading their ids and
 * listing what is registered. Each method only forwards its arguments to the matching platform
 * call and keeps no state.
 */
package app.notify;

import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;

import java.util.List;

public abstract class NotificationChannelHelper {

    /**
     * Creating a channel whose id is already registered does not reset the settings the user has
     * chosen for it.
     */
    public static void createNotificationChannel(NotificationManager notificationManager, NotificationChannel notificationChannel) {
        notificationManager.createNotificationChannel(notificationChannel);
    }

    public static void createNotificationChannelGroup(NotificationManager notificationManager, NotificationChannelGroup notificationChannelGroup) {
        notificationManager.createNotificationChannelGroup(notificationChannelGroup);
    }

    /**
     * Each group in the list is registered as if created on its own.
     */
    public static void createNotificationChannelGroups(NotificationManager notificationManager, List<NotificationChannelGroup> list) {
        notificationManager.createNotificationChannelGroups(list);
    }

    public static void createNotificationChannels(NotificationManager notificationManager, List<NotificationChannel> list) {
        notificationManager.createNotificationChannels(list);
    }

    /**
     * The id names the channel to remove; channels are addressed by id only.
     */
    public static void deleteNotificationChannel(NotificationManager notificationManager, String str) {
        notificationManager.deleteNotificationChannel(str);
    }

    public static void deleteNotificationChannelGroup(NotificationManager notificationManager, String str) {
        notificationManager.deleteNotificationChannelGroup(str);
    }

    public static String getChannelId(NotificationChannel notificationChannel) {
        return notificationChannel.getId();
    }

    public static String getGroupId(NotificationChannelGroup notificationChannelGroup) {
        return notificationChannelGroup.getId();
    }

    /**
     * Returns null when no channel has that id.
     */
    public static NotificationChannel getNotificationChannel(NotificationManager notificationManager, String str) {
        return notificationManager.getNotificationChannel(str);
    }

    public static List<NotificationChannelGroup> getNotificationChannelGroups(NotificationManager notificationManager) {
        return notificationManager.getNotificationChannelGroups();
    }

    /**
     * Returns every channel the app has registered with the manager.
     */
    public static List<NotificationChannel> getNotificationChannels(NotificationManager notificationManager) {
        return notificationManager.getNotificationChannels();
    }
}
