/*
 * Keeps the API 29 bar setup and overrides only setStyle, which lets window content extend into
 * cutouts on every edge.
 */
package systembar;

import android.view.Window;
import android.view.WindowManager;

/**
 * API 30 and later: as API 29, and the window lays out into a cutout on every edge.
 */
public class Api30SystemBarStyler extends Api29SystemBarStyler {

    @Override
    public void setStyle(Window window) {
        window.getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
    }
}
