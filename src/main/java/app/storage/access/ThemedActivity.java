/*
 * Base activity that sets up edge-to-edge system bars and the app theme at creation, keeps open
 * activities in step with theme preferences and system night mode, and offers static helpers for
 * storage grants and dialogs. setupWindowAndTheme registers prefsListener and onDestroy
 * unregisters it. A theme preference change or a configuration change leads to recreateActivities,
 * which recreates each live activity in BaseApp's stack. A tree-access request either calls the
 * ActionHandler at once, when the permission is already held, or shows a confirm dialog whose
 * StorageGrantCallback launches the document activity through launchFileOperation.
 */
package app.storage.access;

import app.archive.ActionRunnable;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import systembar.DarkThemeCheck;
import androidx.activity.SystemBarStyle;
import systembar.SystemBarDefaults;
import systembar.BaseSystemBarStyler;
import systembar.Api26SystemBarStyler;
import systembar.Api28SystemBarStyler;
import systembar.Api29SystemBarStyler;
import systembar.Api30SystemBarStyler;

import barstyle.SystemBarStyler;

import com.bumptech.glide.Glide;

import com.dratenex.base.BaseApp;

import androidx.activity.result.ActivityResultLauncher;

import app.mount.MountManager;
import app.mount.SafMountInfo;
import app.mount.StorageVolume;

import androidx.fragment.app.FragmentManager;

import app.archive2.ExtractCallback;

import app.dialog4.BaseDialogFragment;
import app.dialog4.ConfirmDialogFragment;

import app.files.AppUtils;

import app.filemanager.bridge.FileActionContract;
import app.filemanager.bridge.FileActionListener;
import app.filemanager.bridge.PendingUriAction;

import app.rootfs.AppCallbacks;

import app.ui.shape.MultiCallbackHelper;

import app.ui.util2.FileDescriptors;

import app.vfs.FilePath;

import contracts.StartActivityContract;

import in.mfile.R;

import java.io.IOException;
import java.util.LinkedList;

import androidx.core.view.WindowInsetsControllerCompat;

import common.ChecksumTable;

import app.prefs.Prefs;

public abstract class ThemedActivity extends AppCompatActivity {
   public static final MultiCallbackHelper callbackHelper = new MultiCallbackHelper();
   public static final ChecksumTable checksumTable = new ChecksumTable(26);
   public static final AppCallbacks appCallbacks = new AppCallbacks();
   /**
    * A listener of id 0 that holds this activity, so a theme preference change calls back into its
    * recreateActivities.
    */
   public final PrefsChangeListener prefsListener;
   /**
    * Registered in the constructor because registerForActivityResult must run before the activity
    * is started; launchFileOperation is its only user here.
    */
   public final ActivityResultLauncher documentLauncher;
   /**
    * Holds the last style resource id passed to setTheme, not the 0 to 6 index that applyTheme
    * receives.
    */
   public int themeIndex;
   /**
    * Becomes true only through applyTheme(6) with dark mode on in the preferences or the system,
    * or when onConfigurationChanged finds either one dark.
    */
   public boolean isDarkTheme;


   public ThemedActivity() {
      this.prefsListener = new PrefsChangeListener(0, this);
      this.documentLauncher = this.registerForActivityResult(new FileActionContract(9), new StartActivityContract());
   }

   /**
    * Returns false when the URI permission check returns non-zero, which means not granted; from
    * SDK 33 on, the path must first lie under a known SAF mount.
    */
   public static boolean canAccessUri(Uri uri, FilePath path) {
      FilePath rootPath = BaseApp.rootPath;
      if (Build.VERSION.SDK_INT < 33) {
         if (BaseApp.instance.checkCallingOrSelfUriPermission(uri, 3) != 0) {
            return false;
         }
      } else {
         if (MountManager.getInstance().findSafMount(path) == null) {
            return false;
         }

         if (BaseApp.instance.checkCallingOrSelfUriPermission(uri, 3) != 0) {
            return false;
         }
      }

      return true;
   }

   /**
    * Runs pending fragment transactions so the dialog is attached before returning; returns false
    * when there is no live current activity or when showing throws.
    */
   public static boolean showDialog(BaseDialogFragment dialog, String tag) {
      try {
         Activity activity = BaseApp.currentActivity;
         if (activity != null && !activity.isDestroyed()) {
            FragmentManager manager = BaseApp.currentActivity.getSupportFragmentManager();
            dialog.show(manager, tag);
            manager.executePendingTransactions();
            return true;
         }
      } catch (Exception e) {
      }

      return false;
   }

   /**
    * Re-syncs the SAF tree covering path only when its mount point's isMountPoint is false and
    * canAccessUri allows access; an IOException from the sync is dropped and nothing is reported.
    */
   public static void persistUriPermission(FilePath path) {
      SafMountInfo mountInfo = MountManager.getInstance().getMountInfo(path, false);
      if (mountInfo != null) {
         FilePath mountPoint = mountInfo.mountPoint;
         if (!mountPoint.isMountPoint()) {
            Uri treeUri = Uri.parse(mountInfo.uri);
            if (canAccessUri(treeUri, mountPoint)) {
               try {
                  MountManager manager = MountManager.getInstance();
                  BaseApp app = BaseApp.instance;
                  manager.getClass();
                  MountManager.syncTree(app, mountPoint, treeUri);
               } catch (IOException e) {
               }

            }
         }
      }
   }

   public static void requestTreeAccess(StorageVolume volume, FilePath path, ActionHandler handler) {
      // Builds the root tree URI of the volume: for a volume id 1234-5678 the path ends in
      // tree/1234-5678%3A, the encoded colon naming the volume root.
      Uri treeUri = Uri.parse("content://com.android.externalstorage.documents/tree/" + volume.getVolumeId() + "%3A");
      // A result of 0 means the permission is held, so the handler runs at once without a dialog.
      if (BaseApp.instance.checkCallingOrSelfUriPermission(treeUri, 3) == 0) {
         handler.onTreeGranted(treeUri, path);
      } else {
         // The volume label fills both format arguments of the grant message.
         Object[] formatArgs = new Object[2];
         String name = volume.getLabel();
         formatArgs[0] = name;
         formatArgs[1] = name;
         ExtractCallback request = new ExtractCallback(volume, handler, path, name, treeUri);
         ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance("", AppUtils.getString2(in.mfile.R.string.ok), AppUtils.getString2(in.mfile.R.string.cancel), AppUtils.getFormattedString(in.mfile.R.string.storage_grant_msg, formatArgs));
         dialog.listener = new StorageGrantCallback(request, treeUri, 0);
         showDialog(dialog, null);
      }
   }

   /**
    * Must be called from onCreate in place of super.onCreate, because it makes that call itself;
    * the bars are styled before it and the theme is applied after it.
    */
   public final void setupWindowAndTheme(Bundle savedInstanceState) {
      int defaultScrim = SystemBarDefaults.lightScrim;
      int theme = 0;
      // Edge-to-edge: transparent status bar, scrimmed navigation bar.
      DarkThemeCheck darkCheck;
      SystemBarStyle statusBarStyle = SystemBarStyle.auto(0, 0, darkCheck = DarkThemeCheck.INSTANCE);
      int navigationLightScrim = SystemBarDefaults.lightScrim;
      int navigationDarkScrim = SystemBarDefaults.darkScrim;
      SystemBarStyle navigationBarStyle = SystemBarStyle.auto(navigationLightScrim, navigationDarkScrim, darkCheck);
      View decorView = this.getWindow().getDecorView();
      Resources statusResources = decorView.getResources();
      // Both flags come from the same decor-view resources, so they always agree.
      boolean statusBarDark = (Boolean) darkCheck.invoke(statusResources);
      Resources navigationResources = decorView.getResources();
      boolean navigationBarDark = (Boolean) darkCheck.invoke(navigationResources);
      int sdk = Build.VERSION.SDK_INT;
      SystemBarStyler styler;
      // Picks the styler for the highest API level the device reaches: SDK 29 gets the API 29
      // styler, and anything below 26 gets the base one.
      if (sdk >= 30) {
         styler = new Api30SystemBarStyler();
      } else if (sdk >= 29) {
         styler = new Api29SystemBarStyler();
      } else if (sdk >= 28) {
         styler = new Api28SystemBarStyler();
      } else if (sdk >= 26) {
         styler = new Api26SystemBarStyler();
      } else {
         styler = new BaseSystemBarStyler();
      }

      Window window = this.getWindow();
      styler.setUp(statusBarStyle, navigationBarStyle, window, decorView, statusBarDark, navigationBarDark);
      Window styledWindow = this.getWindow();
      styler.setStyle(styledWindow);
      super.onCreate(savedInstanceState);

      Window currentWindow = this.getWindow();
      if (currentWindow != null) {
         View barsView = currentWindow.getDecorView();
         // Turns off the light-status-bar appearance, so status bar icons stay light-colored
         // whatever theme follows.
         new WindowInsetsControllerCompat(currentWindow, barsView).setAppearanceLightStatusBars(false);
      }

      // Theme 6 is chosen when system_uimode (default true) is on and the system is in night mode,
      // or when dark mode is set in the preferences.
      if (Prefs.getBoolean("system_uimode", true) && this.isSystemDarkMode() || Prefs.isDarkMode()) {
         this.applyTheme(6);
      } else {
         try {
            // The stored value is trimmed and parsed: " 3 " gives 3 (red), a non-number leaves
            // theme 0, and an out-of-range 9 falls to the default style in getStyleForThemeIndex.
            theme = Integer.parseInt(Prefs.getPreferences().getString("main_theme", "0").trim());
         } catch (NumberFormatException e) {
         }

         this.applyTheme(theme);
      }

      PrefsChangeListener listener = this.prefsListener;
      // Paired with the unregister call in onDestroy.
      Prefs.getPreferences().registerOnSharedPreferenceChangeListener(listener);
   }

   public void onSearch(String search) {}

   /**
    * Wraps the action and URI in a PendingUriAction for documentLauncher; a missing activity shows
    * a toast and any other failure an error dialog, so nothing propagates.
    */
   public final void launchFileOperation(FileActionListener action, Uri documentUri) {
      try {
         this.documentLauncher.launch(new PendingUriAction(action, documentUri));
      } catch (ActivityNotFoundException e) {
         BaseApp.showToastRes(in.mfile.R.string.activity_not_found);
      } catch (Exception e) {
         AppUtils.showErrorDialog(this, e.getLocalizedMessage());
      }
   }

   /**
    * Resets isDarkTheme first, so only index 6 can set it back to true.
    */
   public final void applyTheme(int index) {
      boolean darkMode = true;
      isDarkTheme = false;
      setTheme(getStyleForThemeIndex(index));

      // For the day-night theme, dark mode in the preferences also sets the app-wide default night
      // mode, and isDarkTheme becomes true when either the preference or the system is dark.
      if (index == 6) {
         if (Prefs.isDarkMode()) {
            AppCompatDelegate.setDefaultNightMode(2);
         }
         if (!Prefs.isDarkMode() && !isSystemDarkMode()) darkMode = false;
         isDarkTheme = darkMode;
      }
   }

   /**
    * Indexes 0 to 5 are the light color variants and 6 is day-night gray; any other value,
    * negatives included, gets the plain light style.
    */
   private static int getStyleForThemeIndex(int index) {
      switch (index) {
         case 0:
            return in.mfile.R.style.AppTheme_Light_LightBlue;
         case 1:
            return in.mfile.R.style.AppTheme_Light_Indigo;
         case 2:
            return in.mfile.R.style.AppTheme_Light_Green;
         case 3:
            return in.mfile.R.style.AppTheme_Light_Red;
         case 4:
            return in.mfile.R.style.AppTheme_Light_Cyan;
         case 5:
            return in.mfile.R.style.AppTheme_Light_Gray;
         case 6:
            return in.mfile.R.style.AppTheme_DayNight_Gray;
         default:
            return in.mfile.R.style.AppTheme_Light;
      }
   }

   public final void recreateActivities() {
      // Clear the image memory caches before recreating.
      Glide glide = Glide.get(this);
      // Throws off the main thread, so callers must be on it.
      glide.clearMemory();
      // Schedules an ActionRunnable on the IO executor before the activities are recreated, so
      // that work runs off the main thread.
      BaseApp.instance.dbExecutor.ioExecutor.execute(new ActionRunnable(29, this));

      // Every live activity in the stack, this one included, is recreated; finishing or destroyed
      // ones are skipped, and a failure on one does not stop the rest.
      for (Activity activity : (LinkedList<Activity>) BaseApp.instance.activityStack) {
         if (!activity.isFinishing() && !activity.isDestroyed()) {
            try {
               activity.recreate();
            } catch (Exception e) {
            }
         }
      }
   }

   @Override
   public void onConfigurationChanged(Configuration newConfig) {
      // The check accepts each of the three defined night values (undefined, no, yes), so it holds
      // for any configuration with standard night bits, not only a night-mode switch.
      boolean nightModeKnown = ((newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK)
               == Configuration.UI_MODE_NIGHT_UNDEFINED)
          || ((newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK)
               == Configuration.UI_MODE_NIGHT_NO)
          || ((newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK)
               == Configuration.UI_MODE_NIGHT_YES);

      boolean shouldRecreate = false;
      if (nightModeKnown) {
         // Night mode and isDarkTheme are refreshed before the superclass handles the change, and
         // recreation waits until after it.
         BaseApp.applyNightMode();
         isDarkTheme = Prefs.isDarkMode() || isSystemDarkMode();
         shouldRecreate = true;
      }
      super.onConfigurationChanged(newConfig);

      if (shouldRecreate) {
         recreateActivities();
      }
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      PrefsChangeListener listener = this.prefsListener;
      Prefs.getPreferences().unregisterOnSharedPreferenceChangeListener(listener);
   }

   /**
    * True only when the night bits of the current configuration equal UI_MODE_NIGHT_YES; undefined
    * counts as light.
    */
   public final boolean isSystemDarkMode() {
      int currentMode = getResources().getConfiguration().uiMode;
      int nightModeFlags = currentMode & Configuration.UI_MODE_NIGHT_MASK;
      return nightModeFlags == Configuration.UI_MODE_NIGHT_YES;
   }

   @Override
   public final void setTheme(int theme) {
      super.setTheme(theme);
      this.themeIndex = theme;
   }
}
