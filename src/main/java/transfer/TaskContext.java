/*
 * Mutable bundle of three references that a file command needs; none is final, so currentDirectory
 * can be reassigned as the client changes directory.
 */
package transfer;

/**
 * State of one FTP client's file commands: the connection replies go to (session), the file
 * system root holder (watcher) and the client's working directory.
 */
public final class TaskContext {
    public Object session;
    public Object watcher;
    public Object currentDirectory;

    public TaskContext(Object session, Object watcher, Object currentDirectory) {
        this.session = session;
        this.watcher = watcher;
        this.currentDirectory = currentDirectory;
    }
}
