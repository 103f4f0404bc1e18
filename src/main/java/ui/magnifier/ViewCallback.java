/*
 * Callbacks for a magnifier view moving to a new center and for its release.
 */
package ui.magnifier;

import android.view.View;

public interface ViewCallback {
    void onPositionChanged(View magnifier, int newCenterX, int newCenterY);

    void onRelease();
}
