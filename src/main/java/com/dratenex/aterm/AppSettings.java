/*
 * Wraps the private "aterm" preferences file as a process-wide singleton and turns its raw entries
 * into values the terminal uses. It gives a colour pair by scheme index, a shell command line with
 * a default, and stores the key row's span count.
 */
package com.dratenex.aterm;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The terminal's preferences: font size, colour scheme, background alpha, shell and the extra
 * keys row. The settings screen (Position) edits the same file.
 */
public final class AppSettings {
    public static final String PREFERENCES_NAME = "aterm";

    /** Text and background colour of each colour scheme, by the index stored in "color_scheme". */
    public static final int[][] COLOR_SCHEMES = {
            {0xffffffff, 0xff000000},
            {0xff000000, 0xffffffff},
            {0xffffffff, 0xff344ebd},
            {0xff00ff00, 0xff000000},
            {0xffffb651, 0xff000000},
            {0xffff0113, 0xff000000},
            {0xff33b5e5, 0xff000000},
            {0xff657b83, 0xfffdf6e3},
            {0xff839496, 0xff002b36},
    };

    public static AppSettings instance;

    public final SharedPreferences preferences;

    private AppSettings(Context context) {
        this.preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized AppSettings getInstance(Context context) {
        if (instance == null) {
            // Keeping the application context means the singleton never holds on to an activity;
            // synchronized above keeps two threads from building two instances.
            instance = new AppSettings(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /**
     * Text and background colour of the chosen scheme; an unknown index gives the first.
     */
    public int[] getColors() {
        int index = 0;
        try {
            // The index is stored as a string: "2" gives the third pair, while "x" or "12" both
            // fall back to index 0.
            index = Integer.parseInt(preferences.getString("color_scheme", "0"));
        } catch (NumberFormatException e) {
            // keep the first scheme
        }
        if (index < 0 || index >= COLOR_SCHEMES.length) {
            index = 0;
        }
        return COLOR_SCHEMES[index];
    }

    /**
     * The shell command line of new local terminals.
     */
    public String getShell() {
        String shell = preferences.getString("shell", "");
        // A null, empty or blank entry gives the default; "  /bin/bash  " comes back as
        // "/bin/bash".
        return shell == null || shell.trim().isEmpty() ? "/system/bin/sh -" : shell.trim();
    }

    public void setExtraKeysSpanCount(int spanCount) {
        // apply writes to disk in the background, so this call does not block the caller.
        preferences.edit().putInt("extra_keys_span_count", spanCount).apply();
    }
}
