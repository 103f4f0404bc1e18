package quaberex;

import java.util.HashMap;

/**
 * The objects behind the natives' long handles (libsmb2's pointers): contexts, open files,
 * directory listings and parsed URLs, each under a number that is never 0.
 */
final class Handles {
    private static final HashMap<Long, Object> objects = new HashMap<>();
    private static long last;

    static synchronized long put(Object object) {
        objects.put(++last, object);
        return last;
    }

    static synchronized Object get(long handle) {
        return objects.get(handle);
    }

    static synchronized Object remove(long handle) {
        return objects.remove(handle);
    }

    /** A call into smbj whose failures reach the caller as Smb2Exception, as libsmb2's errors do. */
    interface Call<T> {
        T run() throws Exception;
    }

    static <T> T call(Call<T> call) throws Smb2Exception {
        try {
            return call.run();
        } catch (Smb2Exception e) {
            throw e;
        } catch (Exception e) {
            throw new Smb2Exception(e.getMessage(), e);
        }
    }
}
