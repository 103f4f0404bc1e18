package com.dratenex.files.ui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.files.task.ServiceCleanupTask;

import com.dratenex.protect.NativeUtil;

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

    @Override
    public native int onStartCommand(Intent intent, int flags, int startId);

    @Override
    public native void onDestroy();

    @Override
    public native void onTimeout(int startId, int fgsType);

    @Override
    public native void onTaskRemoved(Intent rootIntent);

    @Override
    public native IBinder onBind(Intent intent);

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
