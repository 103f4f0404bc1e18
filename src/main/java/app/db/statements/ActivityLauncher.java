package app.db.statements;

/**
 * A launcher registered by HexEditActivity for opening or saving a file through the system
 * picker; the activity keeps one per action.
 */
public final class ActivityLauncher {
}
