package app.compat;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

/**
 * Calls into the notification-channel and foreground-service API of Android 8 and later, kept
 * apart so that callers reach them only behind their own SDK_INT checks.
 */
public abstract class ApiHelper {
    public static final String FOREGROUND_CHANNEL_ID = "NMMForegroundChannel0";
    public static final String FTP_CHANNEL_ID = "NMMFtpServerChannel0";
    public static final String HTTP_CHANNEL_ID = "NMMHttpServerChannel0";
    public static final String TERM_CHANNEL_ID = "NMMTermSessionsChannel0";
    public static final String TASK_PROGRESS_CHANNEL_ID = "NMMTaskProgressChannel0";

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
}
