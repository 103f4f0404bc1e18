package api;

/**
 * Marks an open helper that wraps another one (the session classes implement it next to
 * sqlite.api.SupportDatabaseOpenHelper).
 */
public interface Component {
}
