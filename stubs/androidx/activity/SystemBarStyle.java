package androidx.activity;

import android.content.res.Resources;

import kotlin.jvm.functions.Function1;

/**
 * Stands in for androidx.activity.SystemBarStyle (activity 1.8), which the served activity 1.1.0
 * lacks: the scrim colours of a system bar and how its dark mode is decided.
 */
public final class SystemBarStyle {
    public final int lightScrim;
    public final int darkScrim;
    /** A UiModeManager night mode; 0 (auto) lets detectDarkMode decide. */
    public final int nightMode;
    public final Function1<Resources, Boolean> detectDarkMode;

    private SystemBarStyle(int lightScrim, int darkScrim, int nightMode, Function1<Resources, Boolean> detectDarkMode) {
        this.lightScrim = lightScrim;
        this.darkScrim = darkScrim;
        this.nightMode = nightMode;
        this.detectDarkMode = detectDarkMode;
    }

    public static SystemBarStyle auto(int lightScrim, int darkScrim, Function1<Resources, Boolean> detectDarkMode) {
        return new SystemBarStyle(lightScrim, darkScrim, 0, detectDarkMode);
    }

    public int getScrim(boolean isDark) {
        return isDark ? darkScrim : lightScrim;
    }
}
