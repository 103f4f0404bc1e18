/*
 * A mutable holder; location can be replaced or set back to null at any time.
 */
package editor;

/**
 * Holds the source position an editor reports, or null while it has none.
 */
public class EditorView {
    public ArchiveObserver location;
}
