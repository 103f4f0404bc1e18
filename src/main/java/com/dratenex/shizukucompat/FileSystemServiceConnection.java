/*
 * Takes the binder of the Shizuku-bound file service and rearranges the app's virtual file system
 * around it. onServiceConnected stores the interface in FileSystemServiceManager.service. When
 * serviceConfig is set, it creates Android/data and Android/obb on both storage roots, mounts
 * ShizukuFileSystem.NORMAL on each Android folder, may switch the root file system and remount the
 * primary root locally, then posts the connected event. Each stage catches its own exceptions, so
 * a failed step does not stop later ones. onServiceDisconnected only clears the stored service.
 */
package com.dratenex.shizukucompat;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.dratenex.base.BaseApp;

import app.files.EventBus;

import app.fileaccess.CachedFileAccess;
import app.fileaccess.JavaFileSystem;

import app.vfs.FilePath;
import app.vfs.FileSystemRegistry;

import java.io.IOException;

import app.mount.MountManager;
import app.mount.MountOptions;

import app.archive2.ShizukuFileSystem;

public final class FileSystemServiceConnection implements ServiceConnection {
    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // A null or dead binder leaves service null, so a later bindService call tries again.
        if (service == null || !service.pingBinder()) {
            Log.i("filesystem", "filesystem service bind failed!");
            return;
        }

        FileSystemServiceManager.service = FileSystemServiceStub.asInterface(service);

        // Without serviceConfig only the service is stored: nothing is mounted and no connected
        // event is posted.
        final MountOptions options = FileSystemServiceManager.serviceConfig;
        if (options != null) {
            final IFileSystemService fileSystem = FileSystemServiceManager.service;
            final boolean enabled = options.enabled;
            final boolean useRoot = options.useRoot;
            final JavaFileSystem localFs = JavaFileSystem.INSTANCE;
            final FilePath primaryRoot = MountManager.externalRoot;
            final FilePath primaryData = primaryRoot.resolve("Android/data");
            final FilePath secondaryRoot = MountManager.sdcardRoot;
            final FilePath secondaryData = secondaryRoot.resolve("Android/data");
            // Directory creation failures are printed and mounting goes on.
            try {
                primaryData.mkdirs();
                primaryRoot.resolve("Android/obb").mkdirs();
                secondaryData.mkdirs();
                secondaryRoot.resolve("Android/obb").mkdirs();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            try {
                // The parent of root/Android/data is root/Android, so the Shizuku file system
                // serves each storage root's Android folder.
                final FilePath primaryAndroidDir = primaryData.parent;
                final ShizukuFileSystem androidDirFs = ShizukuFileSystem.NORMAL;
                FileSystemRegistry.mount(primaryAndroidDir, androidDirFs);
                FileSystemRegistry.mount(secondaryData.parent, androidDirFs);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            try {
                // uid 0 is root, so only a service running as root gets ELEVATED as the root file
                // system. With useRoot set but another uid, or with enabled off, nothing here
                // changes.
                if (enabled && useRoot && fileSystem.getuid() == 0) {
                    FileSystemRegistry.setRootFileSystem(ShizukuFileSystem.ELEVATED);
                    try {
                        // The primary storage root is mounted back onto the local JavaFileSystem.
                        FileSystemRegistry.mount(primaryRoot, localFs);
                    } catch (Exception e) {
                        // I/O failures are ignored, anything else is reported
                        if (!(e instanceof IOException)) {
                            e.printStackTrace();
                        }
                    }
                } else if (enabled && !useRoot) {
                    FileSystemRegistry.setRootFileSystem(CachedFileAccess.INSTANCE);
                    try {
                        FileSystemRegistry.mount(primaryRoot, localFs);
                    } catch (Exception e) {
                        // I/O failures are ignored, anything else is reported
                        if (!(e instanceof IOException)) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            final FilePath appDir = BaseApp.rootPath;
            // Posted whenever serviceConfig was set, even if some mounts above failed.
            EventBus.INSTANCE.post("filesystem.service.action.connected");
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Clearing it lets bindService bind again.
        FileSystemServiceManager.service = null;
        Log.i("filesystem", "filesystem disconnected");
    }
}
