/*
 * Looks up a platform method once, when the class initializes, so callers can invoke it
 * reflectively without repeating the lookup.
 */
package trace;

import android.os.Trace;

import java.lang.reflect.Method;

/**
 * Trace.isTagEnabled(long), looked up once by reflection; null where it cannot be found.
 */
public final class TraceHelper {
    public static final Method traceMethod = find();

    private static Method find() {
        try {
            return Trace.class.getMethod("isTagEnabled", long.class);
        } catch (Exception e) {
            return null;
        }
    }
}
