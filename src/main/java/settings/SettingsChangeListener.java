package settings;

/**
 * Marks a screen that follows changes of the editor settings; it declares no methods of its own.
 */
public interface SettingsChangeListener {
}
