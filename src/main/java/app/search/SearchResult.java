package app.search;

/**
 * Result type of FindReplaceState's search; no caller reads it.
 */
public final class SearchResult {
}
