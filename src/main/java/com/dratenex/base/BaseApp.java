/*
 * Application subclass that sets up process-wide state at start and then tracks activities for the
 * rest of the run. attachBaseContext publishes the static instance, and onCreate then registers
 * notification channels, creates the MountManager and AppCallbacks singletons, mounts file systems
 * over the app's own data directories and SAF trees, and deletes cached rule and template files.
 * Lifecycle callbacks keep activityStack, resumedActivities and currentActivity current.
 * onActivityStopped starts FileOperationService when nothing is resumed and work is pending.
 * Static helpers give directory aliases, cache paths and toasts, and getters hand out lazily built
 * repositories and one shared temp file manager.
 */
package com.dratenex.base;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;

import app.notify.ChannelParentHelper;
import app.notify.NotificationChannelHelper;
import app.notify.NotificationManagerWrapper;

import app.vfs.TempFileManager;
import app.vfs.FileSystemRegistry;
import app.vfs.IoUtils;
import app.vfs.FilePath;

import com.dratenex.aterm.ATermService;
import com.dratenex.aterm.PathFilter;
import com.dratenex.files.db.AppDatabase;
import com.dratenex.files.operations.OperationExecutor;
import com.dratenex.files.providers.VirtualFileProvider;
import com.dratenex.files.ui.FileOperationService;
import com.dratenex.plugin.ftp.FtpService;
import com.dratenex.plugin.httpd.NanoHttpdService;
import com.dratenex.shizukucompat.FileSystemServiceManager;

import app.mount.MountManager;
import app.mount.SafMountInfo;
import app.mount.StorageVolume;

import in.mfile.R;

import app.files.AppExecutors;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import app.actions.ActionDispatcher;
import app.actions.ActionDispatcher2;
import app.actions.KindedDelegate;

import app.ui.ActionHandler;

import app.rootfs.AppCallbacks;
import app.rootfs.FileSystem;

import app.fileaccess.JavaFileSystem;
import app.fileaccess.RootFileSystem;

import app.archive2.PackageFileSystem;

import app.hex.state.SavedStateByteOutput;

import app.cache.FileCache;

import app.compat.ApiHelper;

import app.storage.TempStorage;

import app.prefs.Prefs;

import app.hexedit.template.TemplateResourceFinder;

import commons.text.CharSequenceUtils;

import app.tasks.ArchiveTaskRunner;

import app.storage.access.ThemedActivity;

import app.repository.RepositoryHolder;

import app.filemanager.bridge.NativeBridge;

import app.rules.RuleStorage;

public class BaseApp extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * Display names keyed by FilePath. It is filled on the first getDirectoryAlias call and only
     * read after that; nothing here clears it.
     */
    public static final HashMap directoryAliases;
    public static final FilePath rootPath;
    /**
     * Used as an ordered set of the activities now resumed, so only the keys matter and every
     * value is null. Entries are added in onActivityResumed, removed in onActivityPaused, and
     * onActivityStopped checks whether the map is empty.
     */
    public static final LinkedHashMap resumedActivities;
    /**
     * Built once by getTempDirScheduler. It is volatile so that the unlocked first null check sees
     * a fully constructed manager.
     */
    public volatile TempFileManager serverTempDir;
    public SharedPreferences prefs;
    /**
     * Holds every activity from onActivityCreated until onActivityDestroyed, in creation order;
     * exitApp walks this list to finish them.
     */
    public final LinkedList activityStack;
    /**
     * Integer level for each special root, filled in onCreate: 1 for search results, 2 for apps, 3
     * for each media root.
     */
    public final androidx.collection.ArrayMap directoryLevels;
    public FileCache fileCache;
    /**
     * The last ThemedActivity that was created or resumed. It is not cleared when that activity
     * pauses or is destroyed.
     */
    public static ThemedActivity currentActivity;
    public SharedPreferences rootPrefs;
    public TemplateResourceFinder extraHolder;
    /**
     * Set in attachBaseContext, which runs before onCreate, so static helpers such as getHomeDir
     * and getInternalCachePath can use it during onCreate.
     */
    public static BaseApp instance;
    /**
     * One executor shared by AppDatabase.getInstance and by every repository the getters below
     * build.
     */
    public final AppExecutors dbExecutor = new AppExecutors();
    /**
     * Bound to the main looper, so a runnable passed to runOnMain runs on the UI thread whichever
     * thread posts it.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    static {
        rootPath = MountManager.externalRoot;
        directoryAliases = new HashMap();
        resumedActivities = new LinkedHashMap();
    }

    public BaseApp() {
        activityStack = new LinkedList();
        directoryLevels = new androidx.collection.ArrayMap(0);
    }

    /**
     * Dark mode on gives 2 (MODE_NIGHT_YES). Otherwise system_uimode, which defaults to true,
     * picks -1 (follow the system) or 1 (always light). Dark mode therefore takes priority over
     * system_uimode.
     */
    public static void applyNightMode() {
        AppCompatDelegate.setDefaultNightMode(Prefs.isDarkMode() ? 2 : Prefs.getBoolean("system_uimode", true) ? -1 : 1);
    }

    /**
     * Stops the terminal service and removes its notification, then stops the HTTP and FTP
     * servers. It then finishes every tracked activity that is not already finishing or destroyed,
     * swallowing any exception from finish so one failure does not stop the loop. killProcess runs
     * last and ends the process whatever is still running.
     */
    public final void exitApp() {
        if (ATermService.instance != null) {
            ATermService.instance.stopForeground(true);
            ATermService.instance.stopSelf();
        }
        NanoHttpdService.stopServer();
        FtpService.stopServer();
        FileOperationService.a();
        Iterator iterator = ((LinkedList) this.activityStack).iterator();
        while (iterator.hasNext()) {
            Activity activity2 = (Activity)iterator.next();
            if (!activity2.isFinishing() && !activity2.isDestroyed()) {
                try {
                    activity2.finish();
                } catch (Exception exception) {
                }
            }
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Returns the label shown for a path: a storage volume label, a fixed alias for a built-in
     * root, or the path's own name. The first call fills directoryAliases, and since nine fixed
     * roots are always added the map is never empty afterwards, so later calls only look up.
     * Example: a path with no entry, or with an empty alias, returns filePath.name.
     */
    public static String getDirectoryAlias(FilePath filePath) {
        BaseApp app;
        app = instance;
        if (directoryAliases.isEmpty()) {
            // Each StorageVolume returned here maps its path to its label. The fixed roots are put
            // afterwards, so for an equal key the fixed alias replaces the volume label.
            Iterator iterator = ((ArrayList) com.bumptech.glide.d_2.G(app)).iterator();
            while (iterator.hasNext()) {
                StorageVolume storage = (StorageVolume)iterator.next();
                directoryAliases.put(FileSystemRegistry.fromPath(storage.getPath()), storage.getLabel());
            }
            directoryAliases.put(FileSystemRegistry.rootPath, app.getString(R.string.directory_alias_root));
            directoryAliases.put(MountManager.searchResultRoot, app.getString(R.string.directory_alias_search_results));
            directoryAliases.put(MountManager.musicPath, app.getString(R.string.directory_alias_music));
            directoryAliases.put(MountManager.photosPath, app.getString(R.string.directory_alias_photos));
            directoryAliases.put(MountManager.videosPath, app.getString(R.string.directory_alias_videos));
            directoryAliases.put(MountManager.documentsPath, app.getString(R.string.directory_alias_documents));
            directoryAliases.put(MountManager.apksPath, app.getString(R.string.directory_alias_apks));
            directoryAliases.put(MountManager.archivesPath, app.getString(R.string.directory_alias_archives));
            directoryAliases.put(MountManager.appsRoot, app.getString(R.string.directory_alias_apps));
        }
        String rename = (String)directoryAliases.get(filePath);
        if (TextUtils.isEmpty(rename)) {
            rename = filePath.name;
        }
        return rename;
    }

    /**
     * Uses the internal cache directory only when external storage is both not mounted and
     * removable. Otherwise it uses the external cache directory unless getExternalCacheDir returns
     * null. Example: unmounted but non-removable storage still tries the external directory first.
     */
    public static String getExternalCachePath(BaseApp app) {
        if (!"mounted".equals(Environment.getExternalStorageState()) && Environment.isExternalStorageRemovable()) {
            return app.getCacheDir().getAbsolutePath();
        }
        File externalCacheDir = app.getExternalCacheDir();
        if (externalCacheDir == null) {
            return app.getCacheDir().getAbsolutePath();
        }
        return externalCacheDir.getAbsolutePath();
    }

    /**
     * Creates files/home on demand. The mkdirs result is not checked, so the path is returned even
     * if creating the directory failed.
     */
    public static String getHomeDir() {
        File file = new File(instance.getFilesDir(), "home");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * Returns the cache directory's path. If getCacheDir gives null, it builds the path from the
     * package name under /data/data instead.
     */
    public static String getInternalCachePath(BaseApp app) {
        File cacheDir;
        String absolutePath;
        cacheDir = app.getCacheDir();

        if (cacheDir != null) {
            absolutePath = cacheDir.getAbsolutePath();
            return absolutePath;
        }

        return "/data/data/" + app.getPackageName() + "/cache";
    }

    /**
     * Short toast (duration 0) shown on the application context. Null text is ignored, and any
     * exception from building or showing the toast is swallowed, so callers never see a failure.
     */
    public static void showToast(String str) {
        if (str != null) {
            try {
                Toast.makeText((Context) instance, (CharSequence) str, 0).show();
            } catch (Exception exception) {
            }
        }
    }

    /**
     * Same as showToast but takes a string resource id, which is not checked before use.
     */
    public static void showToastRes(int i) {
        try {
            Toast.makeText(instance, i, 0).show();
        } catch (Exception exception) {
        }
    }

    @Override
    public final void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        instance = this;
    }

    /**
     * Double-checked singleton. The ArchiveTaskRunner over the bookmark DAO is built on every
     * call, but only the one from the call that creates ActionDispatcher.instance is kept, and
     * later calls return that existing dispatcher.
     */
    public final ActionDispatcher getSessionRepository() {
        ArchiveTaskRunner archiveTaskRunner;
        archiveTaskRunner = new ArchiveTaskRunner(AppDatabase.getInstance(this, this.dbExecutor).getBookmarkDao(), this.dbExecutor);
        if (ActionDispatcher.instance == null) {
            synchronized (ActionDispatcher.class) {
                if (ActionDispatcher.instance == null) {
                    ActionDispatcher.instance = new ActionDispatcher(0, archiveTaskRunner);
                }
            }
        }
        return ActionDispatcher.instance;
    }

    /**
     * Same pattern as getSessionRepository, over the association DAO and
     * ActionDispatcher2.instance.
     */
    public final ActionDispatcher2 getPathRepository() {
        SavedStateByteOutput pathRepository;
        pathRepository = new SavedStateByteOutput(AppDatabase.getInstance(this, this.dbExecutor).getAssociationDao(), this.dbExecutor);
        if (ActionDispatcher2.instance == null) {
            synchronized (ActionDispatcher2.class) {
                if (ActionDispatcher2.instance == null) {
                    ActionDispatcher2.instance = new ActionDispatcher2(0, pathRepository);
                }
            }
        }
        return ActionDispatcher2.instance;
    }

    /**
     * Creates the FileCache on the first call and returns the same one after that. Unlike the
     * other lazy getters here, it takes no lock.
     */
    public final FileCache getFileCache() {
        if (this.fileCache == null) {
            this.fileCache = new FileCache(this);
        }
        return this.fileCache;
    }

    /**
     * Same pattern over the remote device DAO with false as the third argument; the result is
     * stored in KindedDelegate.instance.
     */
    public final KindedDelegate getBookmarkRepository() {
        RepositoryHolder bookmarkRepository;
        bookmarkRepository = new RepositoryHolder(AppDatabase.getInstance(this, this.dbExecutor).getRemoteDeviceDao(), this.dbExecutor, false);
        if (KindedDelegate.instance == null) {
            synchronized (KindedDelegate.class) {
                if (KindedDelegate.instance == null) {
                    KindedDelegate.instance = new KindedDelegate(0, bookmarkRepository);
                }
            }
        }
        return KindedDelegate.instance;
    }

    // Falls back to the internal cache directory when the external one can't be used.
    public final TempFileManager getTempDirScheduler() {
        if (this.serverTempDir == null) {
            synchronized (this) {
                if (this.serverTempDir == null) {
                    try {
                        // The system property is set to the chosen cache path before
                        // TempFileManager.create is called. If create throws, the property is
                        // reset to the internal path and creation is tried once more.
                        System.setProperty("jboss.server.temp.dir", BaseApp.getExternalCachePath(this));
                        this.serverTempDir = TempFileManager.create(Executors.newSingleThreadScheduledExecutor());
                    } catch (Exception exception) {
                        try {
                            System.setProperty("jboss.server.temp.dir", BaseApp.getInternalCachePath(this));
                            this.serverTempDir = TempFileManager.create(Executors.newSingleThreadScheduledExecutor());
                        } catch (Exception exception2) {
                        }
                    }
                }
                // If both attempts failed, this throws NullPointerException while still inside the
                // lock. The field stays null, so the next call tries both paths again.
                if (this.serverTempDir == null) {
                    throw new NullPointerException("Can't create temp directory!");
                }
            }
        }
        return this.serverTempDir;
    }

    public final void runOnMain(Runnable runnable) {
        this.mainHandler.post(runnable);
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        // A ThemedActivity also becomes currentActivity here, and again each time it resumes.
        this.activityStack.add(activity);
        if (activity instanceof ThemedActivity) {
            currentActivity = (ThemedActivity) activity;
        }
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        this.activityStack.remove(activity);
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        resumedActivities.remove(activity);
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        if (activity instanceof ThemedActivity) {
            currentActivity = (ThemedActivity) activity;
        }
        // Stored with a null value. Resuming an activity that is already in the map keeps its
        // original position in the insertion order.
        resumedActivities.put(activity, null);
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        FileOperationService.a();
    }

    // When no activity is visible, keeps pending file work alive through the foreground service.
    @Override
    public final void onActivityStopped(Activity activity) {
        boolean activityStopped;
        // Acts only when no activity is resumed. When one activity opens another, the new one
        // resumes before the old one stops, so the map is not empty and nothing happens.
        if (resumedActivities.isEmpty()) {
            activityStopped = FileOperationService.running;
            synchronized (FileOperationService.class) {
                // running is set before the checks below and no path here resets it, so later
                // stops skip this block while it stays true. The class lock keeps two threads from
                // both passing this test.
                if (!FileOperationService.running) {
                    FileOperationService.running = true;
                    try {
                        VirtualFileProvider provider = VirtualFileProvider.instance;
                        int openedFileCount;
                        // With no provider, the opened-file count is taken as zero.
                        if (provider == null) {
                            Log.w("VirtualFileProvider", "getOpenedFileCount: VirtualFileProvider not init");
                            openedFileCount = 0;
                        } else {
                            openedFileCount = provider.weakCache.size();
                        }
                        // Nothing needs keeping alive when there are no opened virtual files and
                        // no active operation tasks.
                        if (openedFileCount == 0 && OperationExecutor.getInstance().executor.getActiveCount() == 0) {
                            return;
                        }
                        // An existing service instance means the service is already running.
                        if (FileOperationService.instance != null) {
                            return;
                        }

                        // Starts the service only when this setting check passes; otherwise it
                        // shows the no-notification-permission toast. API 26 and later use
                        // startForegroundService, because plain background service starts are
                        // restricted there.
                        if (commons.text.AppUtils.hasSetting((Context) this, "NMMForegroundChannel0")) {
                            Intent intent = new Intent(this, FileOperationService.class);
                            if (Build.VERSION.SDK_INT >= 26) {
                                ApiHelper.startForegroundService((Context) this, intent);
                            } else {
                                startService(intent);
                            }
                        } else {
                            showToastRes(R.string.no_notification_permission);
                        }
                    } catch (Exception e) {
                    }
                    return;
                }
            }
        }

    }

    @Override
    public final void onCreate() {
        boolean enable_root;
        boolean root_use_shizuku;
        boolean shizuku_compat_file_access;
        TempFileManager temporaryFileManager;

        super.onCreate();
        // Channel setup runs only on API 26 and later, where NotificationChannel exists.
        if (Build.VERSION.SDK_INT >= 26) {
            // Five channels in fixed order: foreground service, FTP server, HTTP server, terminal
            // sessions and task progress. The first channel also goes through setupChannel before
            // it is registered.
            NotificationChannel[] types =
                    new NotificationChannel[5];
            types[0] = ApiHelper.createForegroundChannel(getString(R.string.notification_channel_label_foreground_service));
            boolean ftpRunning = FtpService.running;
            types[1] = ApiHelper.createFtpChannel(getString(R.string.notification_channel_label_ftp_server));
            boolean httpRunning = NanoHttpdService.running;
            types[2] = ApiHelper.createHttpChannel(getString(R.string.notification_channel_label_http_server));
            ATermService termService = ATermService.instance;
            types[3] = ApiHelper.createTermChannel(getString(R.string.notification_channel_label_term_sessions));
            SparseArray activeTasks = NativeBridge.bindings;
            types[4] = ApiHelper.createTaskProgressChannel(getString(R.string.notification_channel_label_task_progress));
            List<NotificationChannel> channels = Arrays.asList(types);
            NotificationChannel channel = channels.get(0);
            ApiHelper.setupChannel(channel);
            String channelId;
            // Any exception in the code below is swallowed, leaving the remaining channels as they
            // were, and startup continues.
            try {
                NotificationManagerWrapper notificationChannels = new NotificationManagerWrapper((Context) this);
                NotificationManager nativeBridge = notificationChannels.manager;
                List<String> channelIds = new ArrayList<String>();
                // Each channel is registered and its id recorded; the resulting id list is the set
                // of channels to keep.
                for (NotificationChannel NativeBridgechannel : channels) {
                    if (Build.VERSION.SDK_INT >= 26) {
                        NotificationChannelHelper.createNotificationChannel(nativeBridge, NativeBridgechannel);
                    }
                    channelIds.add(NativeBridgechannel.getId());
                }
                // Remove channels the app no longer registers.
                if (Build.VERSION.SDK_INT >= 26) {
                    Iterator rootuseshizuku = NotificationChannelHelper.getNotificationChannels(nativeBridge).iterator();
                    while (rootuseshizuku.hasNext()) {
                        NotificationChannel fileSystemService = (NotificationChannel) rootuseshizuku.next();
                        if (!channelIds.contains(NotificationChannelHelper.getChannelId(fileSystemService))) {
                            // On API 30 and later, a channel whose parent id is in the list is
                            // kept. Any other channel whose id is not in the list is deleted.
                            if (Build.VERSION.SDK_INT >= 30) {
                                channelId = ChannelParentHelper.getParentChannelId(fileSystemService);
                                if (channelIds.contains(channelId)) {
                                    continue;
                                }
                            }
                            NotificationChannelHelper.deleteNotificationChannel(nativeBridge, NotificationChannelHelper.getChannelId(fileSystemService));
                        }
                    }
                }
            } catch (Exception ignored) {

            }
        }
        // Root settings read with these defaults: enable_root true, root_use_shizuku false,
        // shizuku_compat_file_access true. They take effect only if this call is the one that
        // creates MountManager.
        enable_root = Prefs.getBoolean("enable_root", true);
        root_use_shizuku = Prefs.getBoolean("root_use_shizuku", false);
        shizuku_compat_file_access = Prefs.getBoolean("shizuku_compat_file_access", true);
        // Called before MountManager is created because its constructor takes the manager. If no
        // cache directory works, this throws and ends onCreate.
        temporaryFileManager = getTempDirScheduler();
        PathFilter pathFilter = new PathFilter(16);
        if (MountManager.instance == null) {
            synchronized (MountManager.class) {
                if (MountManager.instance == null) {
                    MountManager.instance = new MountManager(this, enable_root, root_use_shizuku, shizuku_compat_file_access, temporaryFileManager, pathFilter);
                }
            }
        }
        com.bumptech.glide.c_2.b = (StorageManager) getSystemService("storage");
        if (AppCallbacks.current == null) {
            synchronized (AppCallbacks.class) {
                if (AppCallbacks.current == null) {
                    AppCallbacks callbacks = new AppCallbacks();
                    // The tool daemon binary path is set inside the same lock as the instance, so
                    // it is in place before AppCallbacks.current is published.
                    FileSystem.rootCommand = new File(getApplicationInfo().nativeLibraryDir, "libtoold.so").getAbsolutePath();
                    AppCallbacks.current = callbacks;
                }
            }
        }

        try {
            String canonicalPath;
            // The parent of filesDir is the app's data directory. It is mounted with
            // RootFileSystem under its absolute path, and again under its canonical path when the
            // two differ, so either spelling resolves to the same file system. If getCanonicalPath
            // throws, only the first mount stays.
            File parentFile = getFilesDir().getParentFile();
            String absolutePath = parentFile.getAbsolutePath();
            FileSystemRegistry.mount(FileSystemRegistry.fromPath(absolutePath), RootFileSystem.INSTANCE);
            canonicalPath = parentFile.getCanonicalPath();

            if (!absolutePath.equals(canonicalPath)) {
                FileSystemRegistry.mount(FileSystemRegistry.fromPath(canonicalPath), RootFileSystem.INSTANCE);
            }
        } catch (IOException ignored) {
        }

        Map hashMap;
        // Runs only on API 33 and later, and does nothing when FileSystemServiceManager.service is
        // set, because the empty map yields no entries. Each SAF mount point where files cannot be
        // created gets a PackageFileSystem mounted over it. An exception ends the loop early.
        if (Build.VERSION.SDK_INT >= 33) {
            try {
                hashMap = FileSystemServiceManager.service != null ? Collections.EMPTY_MAP :
                        MountManager.getInstance().safMounts;
                Iterator iterator = hashMap.values().iterator();
                while (iterator.hasNext()) {
                    FilePath mountPoint = ((SafMountInfo)iterator.next()).mountPoint;

                    if (!MountManager.canCreateFiles(mountPoint.getPath())) {
                        FileSystemRegistry.mount(mountPoint, new PackageFileSystem(getBaseContext(),
                                        mountPoint));
                    }
                }
            } catch (Exception exception) {
            }
        }
        Map hashMap1;
        try {
            // Mounts Android/data/<package> under the external root with JavaFileSystem. It then
            // syncs each SAF tree whose URI canAccessUri accepts for its mount point. As above, a
            // set FileSystemServiceManager.service gives an empty map, and an exception from the
            // first mount skips the loop as well.
            FileSystemRegistry.mount(MountManager.externalRoot.child("Android/data").child(BaseApp.instance.getPackageName()), JavaFileSystem.INSTANCE);
            hashMap1 = FileSystemServiceManager.service != null ? Collections.EMPTY_MAP :
                    MountManager.getInstance().safMounts;
            Iterator iterator1 = hashMap1.values().iterator();
            while (iterator1.hasNext()) {
                SafMountInfo info = (SafMountInfo)iterator1.next();
                Uri uri = Uri.parse(info.uri);
                FilePath mountPoint2 = info.mountPoint;
                boolean disassociate = ThemedActivity.canAccessUri(uri, mountPoint2);
                if (disassociate) {
                    MountManager.getInstance().getClass();
                    MountManager.syncTree(this, mountPoint2, uri);
                }
            }
        } catch (Exception exception2) {
        }
        // Levels for the special roots. If a media root equals one of the first two keys, its
        // level is overwritten with 3.
        directoryLevels.put(MountManager.searchResultRoot, 1);
        directoryLevels.put(MountManager.appsRoot, 2);
        Iterator iterator2 = (MountManager.mediaRoots.values()).iterator();
        while (true) {
            Iterator baseMap = iterator2;
            if (baseMap.hasNext()) {
                FilePath externalEntry = (FilePath)baseMap.next();
                directoryLevels.put(externalEntry, 3);
                continue;
            } else {
                break;
            }
        }
        // The TempStorage singleton gets a handler bound to this app plus the temp manager;
        // getTempDirScheduler returns the one already cached above.
        TempStorage baseExceptionHandler = TempStorage.INSTANCE;
        ActionHandler handler = new ActionHandler(21, this);
        baseExceptionHandler.handler = handler;
        baseExceptionHandler.storage = getTempDirScheduler();
        // From this point the lifecycle callbacks in this class receive activity events.
        registerActivityLifecycleCallbacks(this);
        // The rule files and the templates folder under the internal cache are deleted on every
        // start, and the delete results are not checked.
        RuleStorage.apkRulesFile.delete();
        RuleStorage.elfRulesFile.delete();
        File file = new File(getInternalCachePath(BaseApp.instance), "templates");
        IoUtils.deleteRecursively(file);
        // Applies the stored night mode to the whole app before any activity starts.
        applyNightMode();
    }

}
