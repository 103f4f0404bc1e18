package app.vfs;

/**
 * A visitor interface for recursive VFS traversals.  Used with {@link FilePath#walk(Listener)}.
 */
public interface Listener {

    /**
     * Visit the given VFS entry.
     *
     * @param virtualFile the virtual file that is being visited
     * @return {@code true} to continue, {@code false} to stop
     */
    boolean visit(FilePath virtualFile);
}
