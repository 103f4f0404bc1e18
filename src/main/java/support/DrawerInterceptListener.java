package support;

/**
 * Set on MyDrawerLayout to keep touches aimed at the hex editor's fast scroller from opening the
 * drawer; the layout reads the editor through its DrawerTouchHandler.
 */
public interface DrawerInterceptListener {
}
