package barstyle;

import android.view.View;
import android.view.Window;

import androidx.activity.SystemBarStyle;

/**
 * Applies edge-to-edge system bars to a window, one implementation per API level (the app's
 * copy of androidx.activity's EdgeToEdge implementations).
 */
public interface SystemBarStyler {
    /**
     * Draws behind the bars, sets their colours from the styles and their light or dark
     * appearance from the two dark flags.
     */
    void setUp(SystemBarStyle statusBarStyle, SystemBarStyle navigationBarStyle, Window window, View view, boolean statusBarDark, boolean navigationBarDark);

    /**
     * Lets the window lay out into the display cutout where the API allows it.
     */
    void setStyle(Window window);
}
