/*
 * Pairs a show call at view coordinates with a dismiss call ending it.
 */
package magnifier;

import android.view.View;

/**
 * Shows a magnifier over a view while a handle or the cursor is dragged.
 */
public interface MagnifierCallback {
    void showMagnifier(View view, int x, int y);

    void dismissMagnifier();
}
