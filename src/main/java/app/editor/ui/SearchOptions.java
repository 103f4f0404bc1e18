package app.editor.ui;

import app.observable.ObservableItem;

/**
 * This holds the search flags and the mark-all toggle. It is observed by FindReplaceState.
 */
public final class SearchOptions extends ObservableItem {
    public int flags;
    public boolean markAll;
}
