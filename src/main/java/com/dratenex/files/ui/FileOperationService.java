package com.dratenex.files.ui;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import app.compat.ApiHelper;
import app.files.task.ServiceCleanupTask;

import com.dratenex.files.operations.OperationExecutor;
import com.dratenex.protect.NativeUtil;

import in.mfile.R;

/**
 * Background service whose lifecycle callbacks are implemented in native code.
 */
public class FileOperationService extends Service {
    /**
     * Volatile so that writes are seen by threads other than the writer.
     */
    public static volatile boolean running;

    static {
        // Must run before any lifecycle callback, since all of them are native.
        NativeUtil.classesInit0(247);
    }

    public static FileOperationService instance;

    public static final ServiceCleanupTask threadFactory = new ServiceCleanupTask(2);

    /**
     * Started when the app leaves the screen with operations or opened files: it keeps the process
     * in the foreground, under a notification that leads back to the file manager.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        instance = this;
        Intent open = new Intent(this, FileManagerActivity.class);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, ApiHelper.FOREGROUND_CHANNEL_ID);
        builder.setSmallIcon(R.drawable.ic_nav_menu_folder_white_24dp);
        builder.setOngoing(true);
        builder.setContentTitle(getString(R.string.notification_channel_label_foreground_service));
        builder.setContentIntent(PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_IMMUTABLE));
        startForeground(1001, builder.build());
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        synchronized (FileOperationService.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    /**
     * The system ends the foreground time: the service goes as threadFactory stops it.
     */
    @Override
    public void onTimeout(int startId, int fgsType) {
        threadFactory.run();
    }

    /**
     * The app's task was swiped away: with no operation running the service is no longer needed.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        if (OperationExecutor.getInstance().runningOperations.isEmpty()) {
            threadFactory.run();
        }
    }

    /**
     * Only started, never bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static void a() {
        // The app is visible again: the service that kept pending work alive stops.
        synchronized (FileOperationService.class) {
            running = false;
            FileOperationService service = instance;
            if (service != null) {
                service.stopForeground(true);
                service.stopSelf();
            }
        }
    }
}
