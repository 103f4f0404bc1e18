package app.ui3;

/**
 * Listener of PlaceHolderFloatingActionsMenu: told whether the floating buttons may show.
 */
public interface ExpansionListener {
}
