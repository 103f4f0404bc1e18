/*
 * Combines touch-mode and draw callbacks with hooks that a host view calls on attach and on host
 * changes.
 */
package commons.text;

import android.view.ViewTreeObserver;

public interface TextViewCallbacks extends ViewTreeObserver.OnTouchModeChangeListener,
        ViewTreeObserver.OnDrawListener {

    boolean isActive();

    void onAttachedHost();

    boolean isEnabledForEvents();

    int onHostChanged(TextHandle hand, int action, int password);
}
