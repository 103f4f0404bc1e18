/*
 * Draws the window edge to edge, colors each bar with its style's scrim for the given dark flag,
 * and asks for light bar appearance whenever the matching flag is false.
 */
package systembar;

import android.view.View;
import android.view.Window;

import androidx.activity.SystemBarStyle;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

/**
 * API 26 and 27: both bars take the scrim of their theme and can be drawn light.
 */
public class Api26SystemBarStyler extends BaseSystemBarStyler {

    @Override
    public void setUp(SystemBarStyle statusBarStyle, SystemBarStyle navigationBarStyle, Window window, View view, boolean statusBarDark, boolean navigationBarDark) {
        // With decor fitting off, content runs under both bars, which is why each bar gets a
        // scrim.
        WindowCompat.setDecorFitsSystemWindows(window, false);
        window.setStatusBarColor(statusBarStyle.getScrim(statusBarDark));
        window.setNavigationBarColor(navigationBarStyle.getScrim(navigationBarDark));
        WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(window, view);
        // Light appearance means dark icons, so a bar whose dark flag is false gets dark icons on
        // its light scrim.
        controller.setAppearanceLightStatusBars(!statusBarDark);
        controller.setAppearanceLightNavigationBars(!navigationBarDark);
    }
}
