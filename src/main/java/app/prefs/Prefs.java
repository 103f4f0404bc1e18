/*
 * Wraps the default SharedPreferences behind static helpers. getPreferences opens the file once
 * and caches it on the application object, and every getter reads through it. The per-folder sort
 * and view modes fall back to the global list values, which getInt parses from strings.
 */
package app.prefs;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import app.vfs.FilePath;

import com.dratenex.base.BaseApp;

/**
 * Static access to the app's default SharedPreferences (the file the settings screen writes),
 * cached in BaseApp.prefs. The editor keeps its own file, see TextEditorPrefs.
 *
 * Per-folder sort and view modes are ints stored under "sort_type-" and "item_view_type-"
 * followed by the folder path; the global defaults "file_sort_type" and "item_view_type" are list
 * values stored as strings.
 */
public abstract class Prefs {

    public static SharedPreferences getPreferences() {
        BaseApp app = BaseApp.instance;
        // The preferences are loaded lazily on first use, so BaseApp.instance must already be set.
        if (app.prefs == null) {
            app.prefs = PreferenceManager.getDefaultSharedPreferences(app);
        }
        return app.prefs;
    }

    /** A new editor; the caller applies it. */
    public static SharedPreferences.Editor preferences() {
        return getPreferences().edit();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getPreferences().getBoolean(key, defaultValue);
    }

    /** Parses the string stored under key; a missing or non-numeric value gives defaultValue. */
    public static int getInt(int defaultValue, String key) {
        try {
            // A missing key reads as "", which fails to parse, and a value stored as another type
            // throws ClassCastException; both end in defaultValue, while a stored " 3 " trims to
            // 3.
            return Integer.parseInt(getPreferences().getString(key, "").trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /** The app-wide dark theme switch; following the system is "system_uimode". */
    public static boolean isDarkMode() {
        return getBoolean("dark_mode", false);
    }

    public static boolean isShowHidden() {
        return getBoolean("show_hidden", false);
    }

    /** The folder's own sort mode, else the global one (1 when unset). */
    public static int getSortMode(FilePath folder) {
        String key = "sort_type-" + folder.getPath();
        SharedPreferences preferences = getPreferences();
        // contains is checked first because the per-folder value is an int while the global one is
        // a string, so one getter with a default cannot read both; the folder /sdcard/Download
        // reads "sort_type-/sdcard/Download".
        if (preferences.contains(key)) {
            return preferences.getInt(key, 1);
        }
        return getInt(1, "file_sort_type");
    }

    /** The folder's own view mode, else the global one (2 when unset). */
    public static int getViewMode(FilePath folder) {
        String key = "item_view_type-" + folder.getPath();
        SharedPreferences preferences = getPreferences();
        // Same lookup as getSortMode, with the "item_view_type-" key and a default of 2.
        if (preferences.contains(key)) {
            return preferences.getInt(key, 2);
        }
        return getInt(2, "item_view_type");
    }
}
