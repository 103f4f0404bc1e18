/*
 * Holds the static state for the Shizuku-hosted file service and decides when to bind it.
 * bindService proceeds only when context is set, no service exists yet, checkPermission passes and
 * peekUserService reports no running instance. It then binds with the shared connection, which
 * fills service on connect. checkPermission caches its answers in TaskManager's flags; in one
 * branch it queues a Holder for permissionHandler before returning false.
 */
package com.dratenex.shizukucompat;

import android.os.RemoteException;
import android.util.Log;

import rikka.shizuku.Shizuku;

import app.mount.MountOptions;

import app.task.Holder;
import app.task.KindPredicate;
import task.TaskManager;

import java.util.ArrayList;

public abstract class FileSystemServiceManager {
    /**
     * Read on connection; null skips all mounting.
     */
    public static MountOptions serviceConfig;
    public static final FileSystemServiceConnection connection = new FileSystemServiceConnection();
    public static final PermissionResultHandler permissionHandler = new PermissionResultHandler();
    public static final LockHolder lock = new LockHolder();
    /**
     * The Shizuku user-service arguments; while null, bindService does nothing.
     */
    public static Shizuku.UserServiceArgs context;
    /**
     * Set by the connection callbacks; volatile so other threads see the new value.
     */
    public static volatile IFileSystemService service;

    public static void bindService() {

        if (context == null) return;
        if (service != null) return;
        try {

            if (!checkPermission()) return;

            //already running
            if (Shizuku.peekUserService(context, connection) != -1) return;

            Shizuku.bindUserService(context, connection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @return {@code true} if permission is granted
     */
    public static boolean checkPermission() {
        // Servers older than v11 get false here, so bindService never binds with them.
        if (Shizuku.isPreV11()) return false;
        try {
            boolean rationale = true;
            // see if already granted and ready to use
            if (!TaskManager.permissionGranted) {
                final boolean granted;
                try {
                    granted = TaskManager.getProxy().isAlive();
                    TaskManager.permissionGranted = granted;
                } catch (RemoteException remoteException) {
                    throw new RuntimeException(remoteException);
                }
                if (!granted) {
                    // if "Don't ask again" checked before
                    if (granted) {
                        rationale = false;
                    } else if (!TaskManager.rationaleShown) {
                        try {
                            rationale = TaskManager.getProxy().hasPermission();
                            TaskManager.rationaleShown = rationale;
                        } catch (RemoteException remoteException) {
                            throw new RuntimeException(remoteException);
                        }
                    }
                    if (rationale) {
                        Log.i("filesystem", "User denied permission (shouldShowRequestPermissionRationale=true)");
                        return false;
                    }

                    // remove old request, then register the result handler
                    final ArrayList queue;
                    synchronized (TaskManager.queueLock) {
                        queue = TaskManager.pendingQueue;
                        // Entries matched by KindPredicate(0) are removed before the new Holder is
                        // added, both under queueLock.
                        queue.removeIf(new KindPredicate(0));
                    }

                    synchronized (TaskManager.queueLock) {
                        queue.add(new Holder(permissionHandler));
                    }

                    // request permission
                    try {
                        TaskManager.getProxy().exit();
                        return false;
                    } catch (RemoteException remoteException) {
                        throw new RuntimeException(remoteException);
                    }
                }
            }
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }
}
