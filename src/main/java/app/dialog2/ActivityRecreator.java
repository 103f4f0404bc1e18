package app.dialog2;

/**
 * Type of the listener that ListDialog takes from its host in onAttach; its callbacks are made from the
 * dialog's native bodies, so no member is called from Java yet.
 */
public interface ActivityRecreator {
}
