/*
 * Lazy singleton with double-checked locking; the volatile field makes a fully built instance
 * visible to every thread.
 */
package app.font;

/**
 * Process-wide settings object of the glyph font; GlyphSpan fetches it on each draw. Made on the
 * first request and shared afterwards.
 */
public final class AppSettings {
    public static volatile AppSettings instance;

    public static AppSettings getInstance() {
        // Reads the volatile field once into a local, so the common path takes no lock.
        AppSettings settings = instance;
        if (settings == null) {
            synchronized (AppSettings.class) {
                // Checked again under the lock, because another thread may have created the
                // instance between the first check and entering the block.
                settings = instance;
                if (settings == null) {
                    settings = new AppSettings();
                    instance = settings;
                }
            }
        }
        return settings;
    }
}
