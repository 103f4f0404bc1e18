/*
 * Process-wide registry mapping long handles to objects; all three methods synchronize on the
 * class, so handles can be issued and looked up from any thread.
 */
package talnetor;

import java.util.HashMap;

/**
 * The objects behind the natives' long handles (libssh's pointers): sessions, SFTP clients, open
 * files and directories, keys and async requests, each under a number that is never 0. The SMB
 * natives (quaberex) keep theirs here too.
 */
public class Handles {
    private static final HashMap<Long, Object> objects = new HashMap<>();
    private static long last;

    public static synchronized long put(Object object) {
        // Pre-increment makes the first handle 1 and each later one larger, so 0 can mean closed;
        // removed numbers are not handed out again.
        objects.put(++last, object);
        return last;
    }

    public static synchronized Object get(long handle) {
        return objects.get(handle);
    }

    public static synchronized Object remove(long handle) {
        return objects.remove(handle);
    }
}
