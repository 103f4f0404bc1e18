/*
 * Keeps the API 26 bar setup and overrides only setStyle, which lets window content extend into
 * short-edge display cutouts.
 */
package systembar;

import android.view.Window;
import android.view.WindowManager;

/**
 * API 28: as API 26, and the window lays out into a cutout on the short edges.
 */
public class Api28SystemBarStyler extends Api26SystemBarStyler {

    @Override
    public void setStyle(Window window) {
        window.getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}
