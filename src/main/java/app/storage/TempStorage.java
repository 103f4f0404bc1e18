/*
 * Singleton whose two fields start null and are assigned from outside. prepareWrite passes the
 * file on to the handler.
 */
package app.storage;

import app.ui.ActionHandler;
import app.vfs.FilePath;
import app.vfs.TempFileManager;

/**
 * Process-wide holder, filled by BaseApp at start, of the temp-file manager that local copies of
 * root-only files live in, and of the handler asked before such a file is written.
 */
public final class TempStorage {
    public static final TempStorage INSTANCE = new TempStorage();

    /**
     * Asked with the file before every root write; it offers to remount a read-only file system.
     */
    public ActionHandler handler;
    public TempFileManager storage;

    public final void prepareWrite(FilePath file) {
        ActionHandler writeHandler = this.handler;
        // Until the handler is assigned, prepareWrite returns without asking anyone.
        if (writeHandler != null) {
            writeHandler.k(file);
        }
    }
}
