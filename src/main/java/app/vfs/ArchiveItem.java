/*
 * Closes one of two kinds of resource; the constructor picks the kind and records it in mode. Mode
 * 1 wraps a temporary directory with an open flag: resolve builds files under it until close
 * clears the flag. Close runs a DispatchRunnable once, with the directory and the manager's
 * executor, and finalize closes the item quietly. Mode 0 holds a file system, its mount and an
 * array of resources, and close releases them through execute.
 */
package app.vfs;

import app.fileaccess.FileAccess;
import app.notify.DispatchRunnable;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ArchiveItem implements Closeable {

    public final Closeable source;
    public final int mode;
    public final Object target;
    public final Serializable state;

    public ArchiveItem(TempFileManager storage, File tempDirectory) {
        mode = 1;
        this.state = new AtomicBoolean(true);
        this.source = storage;
        this.target = tempDirectory;
    }

    public ArchiveItem(FileAccess fileSystem, DataSource mount, Closeable[] resources) {
        mode = 0;
        this.source = fileSystem;
        this.target = mount;
        this.state = resources;
    }

    /**
     * Close the file system with the given listener, then the mount and the first resource.
     *
     * @param listener a progress listener, or {@code null} for none
     * @throws IOException if an I/O error occurs
     */
    public void execute(final ProgressListener listener) throws IOException {
        final DataSource mount = (DataSource)target;
        final Closeable[] cids = (Closeable[])state;

        // The nested finally blocks still close the mount and then the first resource when an
        // earlier close throws. Only cids[0] is closed.
        try {
            ((FileAccess)source).closeWith(listener);
        } finally {
            try {
                mount.close();
            } finally {
                IoUtils.closeQuietly(cids[0]);
            }
        }
    }

    public File resolve(String name) {
        if (!((AtomicBoolean)state).get()) {
            throw sneakyThrow(new IOException("Temp directory closed"));
        }
        return new File((File)target, name);
    }

    @Override
    public void close() throws IOException {
        switch (mode) {
            case 0: {
                execute(null);

                return;
            }

            default: {
                final AtomicBoolean open = (AtomicBoolean)state;

                // getAndSet lets only the first of several close calls, concurrent or repeated,
                // run the dispatch.
                if (open.getAndSet(false)) {
                    final TempFileManager storage = (TempFileManager)source;
                    final File tempDirectory = (File)target;
                    new DispatchRunnable(3, tempDirectory, storage.executor).run();
                }
            }
        }
    }

    @Override
    public void finalize() throws Throwable {
        switch (mode) {
            case 1: {
                IoUtils.closeQuietly(this);

                return;
            }
            default: {
                super.finalize();
            }
        }
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // T is inferred as an unchecked type at the call site, so a checked IOException escapes
        // without a throws clause. The return type only lets callers write throw.
        throw (T) thrown;
    }
}
