package zendelor.lexilla;

public class Lexer {
    /**
     * Every native call takes the handle, so this guards against using a lexer that was never set
     * or is already released.
     */
    public final void checkHandle() {
        if (handle == 0L) throw new IllegalStateException("lexer null");
    }

    private static native int version0(long handle);

    private static native String getName0(long handle);

    private static native int getIdentifier0(long handle);

    private static native void release0(long handle);

    /**
     * Releases the native lexer at most once; the lock and the reset to 0 stop a second release of
     * the same handle.
     */
    @Override
    public final void finalize() throws Throwable {
        try {
            synchronized (this) {
                if (handle != 0L) {
                    release0(handle);
                    handle = 0L;
                }
            }
        } finally {
            // Runs even if release0 throws, so the superclass finalizer is never skipped.
            super.finalize();
        }
    }

    private static native String getProperty0(long handle, String key);

    /**
     * Zero means no native lexer; volatile so a reset done in finalize is seen by other threads.
     */
    public volatile long handle;

    @Override
    public final String toString() {
        checkHandle();
        String name = getName0(handle);
        // Checked again because the handle can be reset between the two native calls.
        checkHandle();
        return "Lexer{" +
                "name = " + name +
                ",identifier = " + getIdentifier0(handle) +
                "}";
    }
}
