/*
 * Static helpers over the SharedPreferences file text_editor_preferences, which is opened lazily
 * and cached on the app instance. The two key arrays name editor settings and other settings, and
 * text_auto_save_interval appears in both. The readers clamp bad stored numbers or fall back to a
 * default, and the colour scheme can follow the light or dark theme.
 */
package com.dratenex.nmm;

import android.content.SharedPreferences;

import com.dratenex.base.BaseApp;

public abstract class TextEditorPrefs {
  public static final String[] editorPreferenceKeys = {
    "font.base.font",
    "font.base.size",

    "wrap.style",
    "wrap.visual.flags",
    "tabsize",

    "view.whitespace.flags",
    "view.tab.drawMode",
    "fold.flags",
    "caret.style",
    "view.eolMode",

    "indent.tabsize",
    "indent.size",
    "use_auto_completion",
    "monospace_optimize_layout",
    "indentation.guides",

    "color_scheme",
    "text_auto_save_interval"
  };

  public static final String[] otherPreferenceKeys = {
    "timestamp_format",
    "show_symbols",
    "custom_functions",
    "astyle.options",
    "text_auto_save",
    "text_auto_save_interval",
    "subtitle_content_types",
    "symbol_column_count_key",
    "symbol_line_count_key",
    "symbol_item_size_key",
    "text_show_tabs",
    "show_history",
    "use_back_key_closed_document",
    "readonly_open",
    "diff_flags",
    "inline_highlight_flags"
  };

  public static void setWrapStyle(int style) {
    // Stored as a string, for example "2", so it has to be read back as a string, as
    // getIntPreference does.
    getPreferences().edit().putString("wrap.style", style+"").apply();
  }

  public static boolean getBoolean2(String key, boolean defaultValue) {
    return getPreferences().getBoolean(key, defaultValue);
  }

  // Falls back to the given value when the stored string is not a number
  public static int getIntPreference(int value, String key) {
    try {
       // A missing key reads as an empty string, which fails to parse, so the fallback is
       // returned; "12" gives 12, and "abc" gives the fallback.
       value = Integer.parseInt(getPreferences().getString(key, ""), 10);
    } catch (Exception e) {
       ;
    }
    return value;
}
  public static int getSymbolColumnCount() {
    int count = getPreferences().getInt("symbol_column_count_key", 30);
    // A missing key, zero or a negative stored count all give 30.
    return count <= 0 ? 30 : count;
  }

  public static int getSymbolLineCount() {
    int lineCount = getPreferences().getInt("symbol_line_count_key", 0);
    // Negative counts clamp to 0, which is also the default.
    return lineCount < 0 ? 0 : lineCount;
  }

  public static String getColorScheme() {
    String scheme = getPreferences().getString("color_scheme", "Light");
    boolean followTheme = getBoolean2("color_scheme_follow_theme", true);
    // Only the built-in Light and Dark follow the theme, and any other scheme is returned as
    // stored; with following on, a stored Light under a dark activity gives Dark.
    if (followTheme && ("Light".equals(scheme) || "Dark".equals(scheme))) {
       // Needs BaseApp.currentActivity to be set, because its isDarkTheme flag picks the name.
       return !BaseApp.currentActivity.isDarkTheme ? "Light" : "Dark";
    } else {
       return scheme;
    }
  }

  public static SharedPreferences getPreferences() {
    BaseApp applicationEditor = BaseApp.instance;
    // Not synchronized: two first calls at once may both open the preferences before one is
    // cached. Mode 0 is MODE_PRIVATE.
    if(applicationEditor.rootPrefs == null)
      applicationEditor.rootPrefs = applicationEditor.getSharedPreferences("text_editor_preferences", 0);
    return applicationEditor.rootPrefs;
  }
}
