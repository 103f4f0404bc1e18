/*
 * Repeats the API 26 setup but treats the navigation bar apart when its style's nightMode is 0:
 * the bar is made transparent and system contrast enforcement is switched on; otherwise it gets
 * the scrim with enforcement off. The status bar never has contrast enforced.
 */
package systembar;

import android.graphics.Color;
import android.view.View;
import android.view.Window;

import androidx.activity.SystemBarStyle;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

/**
 * API 29: the system enforces the navigation bar's contrast itself, so a bar whose style follows
 * the system night mode is left transparent.
 */
public class Api29SystemBarStyler extends Api28SystemBarStyler {

    @Override
    public void setUp(SystemBarStyle statusBarStyle, SystemBarStyle navigationBarStyle, Window window, View view, boolean statusBarDark, boolean navigationBarDark) {
        WindowCompat.setDecorFitsSystemWindows(window, false);
        window.setStatusBarColor(statusBarStyle.getScrim(statusBarDark));
        boolean autoNightMode = navigationBarStyle.nightMode == 0;
        window.setNavigationBarColor(autoNightMode ? Color.TRANSPARENT : navigationBarStyle.getScrim(navigationBarDark));
        window.setStatusBarContrastEnforced(false);
        // Enforcement mirrors transparency, so the system supplies contrast exactly when no scrim
        // is drawn.
        window.setNavigationBarContrastEnforced(autoNightMode);
        WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(window, view);
        controller.setAppearanceLightStatusBars(!statusBarDark);
        controller.setAppearanceLightNavigationBars(!navigationBarDark);
    }
}
