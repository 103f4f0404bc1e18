package task;

import android.os.IBinder;

import java.util.ArrayList;

import rikka.shizuku.Shizuku;
import shizuku.proxy.ShizukuServiceProxy;

/**
 * Stands in for the state of rikka.shizuku.Shizuku (dev.rikka.shizuku:api) that the app kept in
 * its own copy: the cached server version and permission answers and the permission-result
 * listener list. The binder is the real API's: until Shizuku hands one over (on these machines
 * it never does, Shizuku not being installed), getProxy throws as Shizuku.requireService does.
 */
public final class TaskManager {
    // Shizuku.serverApiVersion: -1 until asked
    public static int cachedState = -1;
    // Shizuku.permissionGranted
    public static boolean permissionGranted;
    // Shizuku.shouldShowRequestPermissionRationale
    public static boolean rationaleShown;
    // Shizuku.PERMISSION_LISTENERS and the lock held around it
    public static final ArrayList pendingQueue = new ArrayList();
    public static final Object queueLock = pendingQueue;

    private TaskManager() {
    }

    /** Shizuku.requireService(): a proxy over the Shizuku server binder. */
    public static ShizukuServiceProxy getProxy() {
        IBinder binder = Shizuku.getBinder();
        if (binder == null) {
            throw new IllegalStateException("binder haven't been received");
        }
        ShizukuServiceProxy proxy = new ShizukuServiceProxy();
        proxy.remote = binder;
        return proxy;
    }
}
