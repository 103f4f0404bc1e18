package app.settings;

/**
 * Receiver of a BaseSettingsDialog's result; it declares no methods of its own.
 */
public interface SettingsListener {
}
