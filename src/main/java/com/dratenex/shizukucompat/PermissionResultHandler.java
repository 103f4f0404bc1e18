/*
 * Binds the file service through Shizuku when request code 1 comes back granted, using
 * FileSystemServiceManager's arguments and connection. Any other result, or null arguments, does
 * nothing.
 */
package com.dratenex.shizukucompat;

import rikka.shizuku.Shizuku;


public final class PermissionResultHandler {

    public static void onPermissionResult(int requestCode, int grantResult) {
        if (requestCode == 1 && grantResult == 0 /*PackageManager.PERMISSION_GRANTED*/) {
            final Shizuku.UserServiceArgs task = FileSystemServiceManager.context;
            if (task != null) {
                Shizuku.bindUserService(task, FileSystemServiceManager.connection);
            }
        }
    }
}
