package app.cache;

/**
 * Told how far a piece of work has come.
 */
public interface ActivityTerminalListener {
    void onUpdate(int currentProgress, Object obj);
}
