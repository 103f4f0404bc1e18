package zendelor.sci;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stands in for the native pointers of the Scintilla library (libscintilla): the editor, document,
 * loader and lexer objects of the Java replacement are kept here under long handles, which the
 * JNI wrappers (commons.text.NativeUtils, commons.text.Document, zendelor.Scintilla,
 * zendelor.lexilla.*) pass around as their "pointers". Handle 0 is never given out.
 */
public final class Handles {

    private static final AtomicLong next = new AtomicLong(0x10000L);
    private static final ConcurrentHashMap<Long, Object> objects = new ConcurrentHashMap<>();

    private Handles() {
    }

    public static long put(Object object) {
        long handle = next.addAndGet(16L);
        objects.put(handle, object);
        return handle;
    }

    public static Object get(long handle) {
        return handle == 0L ? null : objects.get(handle);
    }

    public static void remove(long handle) {
        if (handle != 0L) {
            objects.remove(handle);
        }
    }

    public static SciEditor editor(long handle) {
        Object o = get(handle);
        if (o instanceof SciEditor) {
            return (SciEditor) o;
        }
        throw new IllegalStateException("no editor for handle " + handle);
    }

    public static SciDocument document(long handle) {
        Object o = get(handle);
        if (o instanceof SciDocument) {
            return (SciDocument) o;
        }
        throw new IllegalStateException("no document for handle " + handle);
    }

    /**
     * The bytes behind a buffer pointer handed out by Document.getBufferPointer0 and
     * getBufferPointerEndWithLF0 (a snapshot of the document's UTF-8 text).
     */
    public static byte[] bytes(long handle) {
        Object o = get(handle);
        return o instanceof byte[] ? (byte[]) o : null;
    }
}
