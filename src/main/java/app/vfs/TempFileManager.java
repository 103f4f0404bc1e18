/*
 * Makes randomly named directories under a single provider root, which create makes once.
 * createTempDir hands out each directory wrapped with this manager, and close removes the whole
 * root, so every directory handed out lives inside providerRoot.
 */
package app.vfs;

import app.notify.DispatchRunnable;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Random;
import java.util.concurrent.ScheduledExecutorService;

/**
 * A provider of temporary physical directories, under "vfs" in the directory named by the
 * {@code jboss.server.temp.dir} system property. Each directory is handed out as a mode-1
 * ArchiveItem and deleted, through the executor, when that item is closed.
 */
public final class TempFileManager implements Closeable {

    /**
     * Attempts per directory before giving up; a name clash or a failed mkdirs uses up one
     * attempt.
     */
    private static final int RETRIES = 10;

    /**
     * Shared by all instances; SecureRandom makes the 64-bit name suffixes hard to predict.
     */
    private static final Random rng = new SecureRandom();

    public final File providerRoot;
    public final ScheduledExecutorService executor;

    public TempFileManager(final File providerRoot, final ScheduledExecutorService executor) {
        this.providerRoot = providerRoot;
        this.executor = executor;
    }

    /**
     * The system property is read on each call, so a caller can retry with another directory.
     *
     * @throws IOException if no provider directory can be made there
     */
    public static TempFileManager create(final ScheduledExecutorService executor) throws IOException {
        // Falls back to java.io.tmpdir when the property is unset. The provider root itself gets a
        // random "temp-" name inside "vfs".
        final File tmpRoot = new File(System.getProperty("jboss.server.temp.dir", System.getProperty("java.io.tmpdir")), "vfs");
        return new TempFileManager(createTempDir("temp", tmpRoot), executor);
    }

    /**
     * Create a temp directory, whose name starts with originalName.
     *
     * @param originalName the name prefix
     * @return the temp directory
     * @throws IOException if the directory cannot be made
     */
    public ArchiveItem createTempDir(final String originalName) throws IOException {
        // The new directory lies inside providerRoot, so closing the manager deletes it too.
        return new ArchiveItem(this, createTempDir(originalName, providerRoot));
    }

    /**
     * Like createTempDir, for callers that declare no IOException: the failure is thrown
     * unchecked.
     */
    public ArchiveItem getDirectory(final String name) {
        try {
            return createTempDir(name);
        } catch (IOException e) {
            // sneakyThrow never returns. The throw keyword only lets this line end the method, and
            // the original IOException reaches the caller unchanged.
            throw sneakyThrow(e);
        }
    }

    /**
     * Deletes the provider directory with every temp directory in it, retrying through the
     * executor while that fails.
     */
    @Override
    public void close() {
        new DispatchRunnable(3, providerRoot, executor).run();
    }

    private static File createTempDir(final String prefix, final File root) throws IOException {
        for (int i = 0; i < RETRIES; i++) {
            // The name is the prefix, a dash and up to 16 hex digits. toHexString drops leading
            // zeros and prints a negative long in its two's-complement form.
            final File f = new File(root, prefix + "-" + Long.toHexString(rng.nextLong()));
            // mkdirs also creates missing parents such as "vfs". It returns false when the
            // directory already exists, which leads to a retry with a new name.
            if (f.mkdirs()) {
                return f;
            }
        }
        throw new IOException("Could not create directory for root '" + root + "' (prefix '" + prefix + "') after " + RETRIES + " attempts");
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // Generics are erased, so the cast checks nothing and the checked exception is thrown as
        // it is.
        throw (T) thrown;
    }
}
