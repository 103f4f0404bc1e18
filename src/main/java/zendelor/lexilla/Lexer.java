/*
 * Wraps a numeric handle that Handles.get resolves to a SciLexer, looking it up again on each
 * call; a zero handle means no lexer. Finalization releases the lexer once and zeroes the handle
 * under the object's lock, after which checkHandle rejects further use.
 */
package zendelor.lexilla;

import zendelor.sci.Handles;
import zendelor.sci.SciLexer;

public class Lexer {
    public final void checkHandle() {
        if (handle == 0L) throw new IllegalStateException("lexer null");
    }

    private static int version0(long handle) {
        return lexer(handle).version();
    }

    private static String getName0(long handle) {
        return lexer(handle).name;
    }

    private static int getIdentifier0(long handle) {
        return lexer(handle).identifier;
    }

    private static void release0(long handle) {
        lexer(handle).release();
    }

    @Override
    public final void finalize() throws Throwable {
        try {
            // Testing and zeroing the handle while holding the lock keeps release0 from running
            // twice for the same handle.
            synchronized (this) {
                if (handle != 0L) {
                    release0(handle);
                    handle = 0L;
                }
            }
        } finally {
            super.finalize();
        }
    }

    private static String getProperty0(long handle, String key) {
        return lexer(handle).property(key);
    }

    private static SciLexer lexer(long handle) {
        return (SciLexer) Handles.get(handle);
    }

    public volatile long handle;

    @Override
    public final String toString() {
        checkHandle();
        String name = getName0(handle);
        checkHandle();
        return "Lexer{" +
                "name = " + name +
                ",identifier = " + getIdentifier0(handle) +
                "}";
    }
}
