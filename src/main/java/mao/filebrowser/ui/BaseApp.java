/*
 * Application subclass holding process-wide state: a static context, shared executors, a lazily
 * filled directory alias table, the list of live activities, and lazily created preferences and
 * tempManager. onCreate runs a fixed order: set appContext, create tempManager and hand it to
 * VFSManager, fill directoryPriorities, install the remount prompt on b_2.d, then register for
 * activity callbacks. The static helpers cast appContext to BaseApp, so they depend on onCreate
 * having run.
 */
package mao.filebrowser.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import app.browser.data.BookmarkRepository;
import app.browser.data.FavoriteRepository;
import app.browser.data.HistoryRepository;
import app.browser.data.RecentRepository;
import app.browser.data.source.BookmarkDataSource;
import app.browser.data.source.FavoriteDataSource;
import app.browser.data.source.HistoryDataSource;
import app.browser.data.source.RecentDataSource;
import app.browser.ui.BaseActivity;
import app.browser.util.AppUtils;
import app.files.AppExecutors;
import app.common.StorageLocation;
import app.common.concurrent.ResultFuture;
import app.vfs.core.VFSManager;
import app.widget.dialog.ConfirmDialog;

import b.e.a_2;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.crashlytics.android.ndk.CrashlyticsNdk;

import in.mfile.R;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import com.dratenex.files.db.AppDatabase;
import com.dratenex.util.autocomplete.db.AutoCompleteDatabase;

import n.c.a.d_2;
import n.c.a.e_2;
import n.c.a.g_2;
import n.c.a.j.b_2;

import root.RootManager;

public class BaseApp extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * Computed once at class load from the external storage directory's absolute path; onCreate
     * passes rootPath.a("vmp") to VFSManager.
     */
    public static final g_2 rootPath = e_2.a(
            Environment.getExternalStorageDirectory().getAbsolutePath());
    /**
     * Starts empty and is filled on the first getDirectoryAlias call; keys are g_2 values, so
     * lookups rely on g_2 equality.
     */
    public static final Map<g_2, String> directoryAliases = new HashMap<>();
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;
    public static AppExecutors executors = new AppExecutors();

    public static Resources getAppResources() {
        return appContext.getResources();
    }

    /**
     * Synchronized on the class so the one-time fill runs only once when callers arrive together.
     * Storage locations are put first and VFSManager directories after, so an equal key ends up
     * with the later title. A path with no entry, or with an empty alias, falls back to path.j.
     */
    public static synchronized String getDirectoryAlias(g_2 path) {
        BaseApp app = (BaseApp) appContext;
        if (directoryAliases.isEmpty()) {
            for (StorageLocation location : AppUtils.getStorageLocations(app))
                directoryAliases.put(e_2.a(location.getPath()), location.getTitle());
            VFSManager vfsManager = VFSManager.getMyVFSManager();
            directoryAliases.put(e_2.b, app.getString(R.string.directory_alias_root));
            directoryAliases.put(vfsManager.searchResultsDir, app.getString(R.string.directory_alias_search_results));
            directoryAliases.put(vfsManager.musicDir, app.getString(R.string.directory_alias_music));
            directoryAliases.put(vfsManager.photosDir, app.getString(R.string.directory_alias_photos));
            directoryAliases.put(vfsManager.videosDir, app.getString(R.string.directory_alias_videos));
            directoryAliases.put(vfsManager.documentsDir, app.getString(R.string.directory_alias_documents));
            directoryAliases.put(vfsManager.apksDir, app.getString(R.string.directory_alias_apks));
            directoryAliases.put(vfsManager.archivesDir, app.getString(R.string.directory_alias_archives));
            directoryAliases.put(vfsManager.appsDir, app.getString(R.string.directory_alias_apps));
        }
        String alias = directoryAliases.get(path);
        return TextUtils.isEmpty(alias) ? path.j : alias;
    }

    public static void showToast(int resId) {
        final BaseApp app = (BaseApp) appContext;
        // Posting through mainHandler lets background threads call this, since the Toast is then
        // made on the main thread.
        app.postToMainThread(() -> Toast.makeText(app, resId, Toast.LENGTH_SHORT).show());
    }

    public static void showToast(String text) {
        final BaseApp app = (BaseApp) appContext;
        app.postToMainThread(() -> Toast.makeText(app, text, Toast.LENGTH_SHORT).show());
    }

    /**
     * Created on the first call and cached in defaultPreferences.
     */
    public SharedPreferences getDefaultPreferences() {
        if (defaultPreferences == null)
            defaultPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        return defaultPreferences;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public SharedPreferences defaultPreferences;
    /**
     * Filled in onCreate: search results get 1, the apps directory 2 and each mounted directory 3.
     */
    public final Map<g_2, Integer> directoryPriorities = new a_2<>();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Live activities, added in onActivityCreated and removed in onActivityDestroyed;
     * recreateActivities and exitApp walk this list.
     */
    public final List<Activity> activities = new LinkedList<>();
    public d_2 tempManager;
    public SharedPreferences textEditorPreferences;

    /**
     * Each call builds a new HistoryDataSource over fileAssociationDao and the shared executors
     * and passes it to HistoryRepository.create; the bookmark, favorite and recent getters follow
     * the same shape with their own DAOs.
     */
    public HistoryRepository getHistoryRepository() {
        AppDatabase database = getDatabase();
        AppExecutors executor = executors;
        return HistoryRepository.create(new HistoryDataSource(database.fileAssociationDao(), executor));
    }

    public BookmarkRepository getBookmarkRepository() {
        AppDatabase database = getDatabase();
        AppExecutors executor = executors;
        return BookmarkRepository.create(new BookmarkDataSource(database.bookmarkDao(), executor));
    }

    public FavoriteRepository getFavoriteRepository() {
        AppDatabase database = getDatabase();
        AppExecutors executor = executors;
        return FavoriteRepository.create(new FavoriteDataSource(database.remoteDeviceDao(), executor));
    }

    public AutoCompleteDatabase getAutoCompleteDatabase() {
        return AutoCompleteDatabase.getInstance(this);
    }

    /**
     * Every repository getter goes through here, passing this context and the shared executors.
     */
    public AppDatabase getDatabase() {
        return AppDatabase.getInstance(this, executors);
    }

    public RecentRepository getRecentRepository() {
        AppDatabase database = getDatabase();
        AppExecutors executor = executors;
        return RecentRepository.create(new RecentDataSource(database.filePageDao(), executor));
    }

    public void postToMainThread(Runnable action) {
        mainHandler.post(action);
    }

    /**
     * Created once and cached. The external cache directory is preferred, the internal one is used
     * when it is null, and jboss.server.temp.dir is set to the chosen path before d_2.a runs. If
     * that throws, the exception goes to Crashlytics and one retry uses the internal cache
     * directory; if both fail a NullPointerException is thrown, so callers never get null.
     */
    public d_2 getTempManager() {
        if (tempManager == null) {
            try {
                File external = getExternalCacheDir();
                if (external == null)
                    external = appContext.getCacheDir();
                System.setProperty("jboss.server.temp.dir", external.getAbsolutePath());
                // Each attempt starts its own single-thread scheduled executor.
                tempManager = d_2.a("temp", Executors.newSingleThreadScheduledExecutor(), true);
            } catch (Exception e) {
                Crashlytics.logException(e);
                try {
                    System.setProperty("jboss.server.temp.dir", appContext.getCacheDir().getAbsolutePath());
                    tempManager = d_2.a("temp", Executors.newSingleThreadScheduledExecutor(), true);
                } catch (Exception e2) {
                    Crashlytics.logException(e2);
                }
            }
        }
        if (tempManager == null) {
            throw new NullPointerException();
        }
        return tempManager;
    }

    public SharedPreferences getTextEditorPreferences() {
        if (textEditorPreferences == null)
            textEditorPreferences = getSharedPreferences("text_editor_preferences", 0);
        return textEditorPreferences;
    }

    public final Map<g_2, Integer> getDirectoryPriorities() {
        return directoryPriorities;
    }

    public void recreateActivities() {
        for (Activity activity : activities) {
            activity.recreate();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Callbacks are registered at the end of onCreate, so the list holds activities created
        // after that point.
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first, before appContext is set, with a Crashlytics instance built on
        // CrashlyticsCore and a CrashlyticsNdk.
        i.a.a.a.f_2.a(this, new Crashlytics.Builder()
                .core(new CrashlyticsCore.Builder().build())
                .build(), new CrashlyticsNdk());
        // Must precede getTempManager, whose fallback reads appContext.getCacheDir().
        BaseApp.appContext = this;

        // If tempManager cannot be created, this throws and the rest of onCreate is skipped.
        VFSManager.setupAndroidVFS(BaseApp.rootPath.a("vmp"), getTempManager());

        VFSManager myVFSManager = VFSManager.getMyVFSManager();
        Map<g_2, Integer> directoryPriorities = getDirectoryPriorities();
        directoryPriorities.put(myVFSManager.searchResultsDir, 1);
        directoryPriorities.put(myVFSManager.appsDir, 2);
        for (g_2 value : myVFSManager.mountedDirs.values()) {
            directoryPriorities.put(value, 3);
        }

        b_2 fileSystemHelper = b_2.d;
        // Asks the user on the main thread whether a read-only filesystem may be remounted
        fileSystemHelper.c = path -> {
            // The calling thread blocks on this future while the dialog is built and shown on the
            // main thread; the dialog's result is passed to future::setResult.
            final ResultFuture<Boolean> future = new ResultFuture<>();
            executors.mainThread.execute(() -> {
                ConfirmDialog dialog = ConfirmDialog.newInstance(
                        AppUtils.getString(R.string.readonly_filesystem),
                        AppUtils.getFormattedString(R.string.remount_filesystem_as_rw, new Object[]{path.o()}));
                dialog.result.a(BaseActivity.currentActivity, future::setResult);
                BaseActivity.showDialog(dialog, null);
            });

            try {
                // Waits at most one minute; a null result counts as false, so only an explicit
                // true allows the remount, and an interrupt also yields false.
                Boolean result = future.get(1, TimeUnit.MINUTES);
                return result != null && result;
            } catch (InterruptedException ignored) {
                return false;
            }
        };
        // Returns the instance already created for VFSManager above, so both hold the same object.
        fileSystemHelper.b = getTempManager();
        registerActivityLifecycleCallbacks(this);

        // Starts only when the enable_root preference is true; it defaults to false.
        if (AppUtils.getBooleanPreference("enable_root", false))
            RootManager.getInstance(this).start();
    }

    public void exitApp() {
        // Each tracked activity is finished before System.exit(0) ends the process.
        for (Activity activity : activities) {
            activity.finish();
        }
        System.exit(0);
    }
}
