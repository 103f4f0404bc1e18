/*
 * Keeps the hex editor activity so the drawer's intercept callback can reach it; the reference is
 * fixed at construction and never changes.
 */
package torrenix;

import com.dratenex.hexedit.HexEditActivity;

import support.DrawerInterceptListener;

/**
 * The hex editor's DrawerInterceptListener: MyDrawerLayout asks its activity for the current
 * editor's fast scroller.
 */
public final class DrawerTouchHandler implements DrawerInterceptListener {
    public final HexEditActivity activity;

    public DrawerTouchHandler(HexEditActivity activity) {
        this.activity = activity;
    }
}
