/*
 * Static wrappers over notification-channel, foreground-service and alarm calls. The create
 * methods build low-importance channels under fixed ids, and setupChannel adjusts a channel before
 * it is registered. showServerNotification creates its channel on demand before promoting a
 * service to the foreground. restartLater schedules a one-shot alarm that starts the same service
 * class again.
 */
package app.compat;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;

import in.mfile.R;

/**
 * Calls into the notification-channel and foreground-service API of Android 8 and later, kept
 * apart so that callers reach them only behind their own SDK_INT checks.
 */
public abstract class ApiHelper {
    /**
     * The system keys a registered channel by its id, so changing one of these strings creates a
     * new channel and leaves the old one registered.
     */
    public static final String FOREGROUND_CHANNEL_ID = "NMMForegroundChannel0";
    public static final String FTP_CHANNEL_ID = "NMMFtpServerChannel0";
    public static final String HTTP_CHANNEL_ID = "NMMHttpServerChannel0";
    public static final String TERM_CHANNEL_ID = "NMMTermSessionsChannel0";
    public static final String TASK_PROGRESS_CHANNEL_ID = "NMMTaskProgressChannel0";

    /**
     * Only builds the channel object; it takes effect once it is passed to
     * NotificationManager.createNotificationChannel.
     */
    public static NotificationChannel createForegroundChannel(String label) {
        return new NotificationChannel(FOREGROUND_CHANNEL_ID, label, NotificationManager.IMPORTANCE_LOW);
    }

    public static NotificationChannel createFtpChannel(String label) {
        return new NotificationChannel(FTP_CHANNEL_ID, label, NotificationManager.IMPORTANCE_LOW);
    }

    public static NotificationChannel createHttpChannel(String label) {
        return new NotificationChannel(HTTP_CHANNEL_ID, label, NotificationManager.IMPORTANCE_LOW);
    }

    public static NotificationChannel createTermChannel(String label) {
        return new NotificationChannel(TERM_CHANNEL_ID, label, NotificationManager.IMPORTANCE_LOW);
    }

    public static NotificationChannel createTaskProgressChannel(String label) {
        return new NotificationChannel(TASK_PROGRESS_CHANNEL_ID, label, NotificationManager.IMPORTANCE_LOW);
    }

    /**
     * The foreground-service notification only keeps the process alive, so it gets no badge.
     */
    public static void setupChannel(NotificationChannel channel) {
        channel.setShowBadge(false);
    }

    public static void startForegroundService(Context context, Intent intent) {
        context.startForegroundService(intent);
    }

    /**
     * Keeps a server's service in the foreground with its address as the notification text;
     * tapping it opens the server's screen.
     */
    public static void showServerNotification(Service service, Class<?> screen, String channelId,
            int labelId, String url, int notificationId) {
        Intent intent = new Intent(service, screen);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with an equal intent makes repeat calls resolve to the same
        // PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(service, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is created only when it is absent, which keeps any changes the user made to
        // an existing channel. A null manager skips creation, but the notification is still
        // posted.
        if (manager != null && manager.getNotificationChannel(channelId) == null) {
            manager.createNotificationChannel(new NotificationChannel(channelId,
                    service.getString(labelId), NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(service, channelId);
        // An ongoing notification cannot be swiped away by the user while the service runs.
        builder.setOngoing(true);
        builder.setWhen(System.currentTimeMillis());
        builder.setSmallIcon(R.drawable.ic_stat_server);
        builder.setContentTitle(service.getString(labelId));
        builder.setContentText(url);
        builder.setContentIntent(pendingIntent);
        // Moves the service to the foreground with this notification; this is the call a service
        // started through startForegroundService is expected to make.
        service.startForeground(notificationId, builder.build());
    }

    /**
     * Starts a server's service again about 2 seconds from now (its app's task was removed).
     */
    public static void restartLater(Service service) {
        Intent restartIntent = new Intent(service.getApplicationContext(), service.getClass());
        // Setting the package keeps the restart intent explicit to this app.
        restartIntent.setPackage(service.getPackageName());
        // Request code 1 keeps this PendingIntent apart from others of the same class, and
        // FLAG_ONE_SHOT lets it fire only once. The ELAPSED_REALTIME alarm does not wake a
        // sleeping device, so the restart may wait until the device wakes.
        PendingIntent restart = PendingIntent.getService(service.getApplicationContext(), 1, restartIntent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        ((AlarmManager) service.getApplicationContext().getSystemService(Context.ALARM_SERVICE))
                .set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 2000, restart);
    }
}
