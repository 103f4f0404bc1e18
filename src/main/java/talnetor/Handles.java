package talnetor;

import java.util.HashMap;

/**
 * The objects behind the natives' long handles (libssh's pointers): sessions, SFTP clients, open
 * files and directories, keys and async requests, each under a number that is never 0.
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
}
