/*
 * Default styler: draws the window edge to edge, colors the status bar with its scrim for the
 * given dark flag and the navigation bar with the fixed dark scrim, so navigationBarDark is not
 * read here. setStyle does nothing here; the subclasses override it to set cutout modes.
 */
package systembar;

import android.view.View;
import android.view.Window;

import androidx.activity.SystemBarStyle;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import barstyle.SystemBarStyler;

/**
 * Below API 26: only the status bar can be drawn light, so the navigation bar always takes the
 * dark scrim.
 */
public class BaseSystemBarStyler implements SystemBarStyler {

    @Override
    public void setUp(SystemBarStyle statusBarStyle, SystemBarStyle navigationBarStyle, Window window, View view, boolean statusBarDark, boolean navigationBarDark) {
        WindowCompat.setDecorFitsSystemWindows(window, false);
        window.setStatusBarColor(statusBarStyle.getScrim(statusBarDark));
        window.setNavigationBarColor(navigationBarStyle.darkScrim);
        new WindowInsetsControllerCompat(window, view).setAppearanceLightStatusBars(!statusBarDark);
    }

    @Override
    public void setStyle(Window window) {
    }
}
