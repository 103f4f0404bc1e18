/*
 * An immutable value: the constructor sets the three fields once and they never change.
 */
package editor;

/**
 * A position in a source text: the source name with a line and a column.
 */
public final class ArchiveObserver {
    public final String source;
    public final int line;
    public final int column;

    public ArchiveObserver(String source, int line, int column) {
        this.source = source;
        this.line = line;
        this.column = column;
    }
}
