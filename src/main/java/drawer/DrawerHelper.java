/*
 * Lets drawer code start back-event handling through one call, whichever of the named callback
 * implementations is in use.
 */
package drawer;

import com.google.android.material.navigation.NavigationView;

/**
 * Back-gesture callback of a navigation drawer (Api33BackCallback, Api34BackCallback): sync
 * starts listening for back events on behalf of the drawer's view, above other callbacks when
 * priorityOverlay is set.
 */
public interface DrawerHelper {
    void sync(NavigationView backHandler, NavigationView view, boolean priorityOverlay);
}
