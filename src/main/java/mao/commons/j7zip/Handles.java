/*
 * Stands in for native pointers with a synchronized static map from a counting long to its object:
 * put hands out the key, get resolves it and remove frees it.
 */
package mao.commons.j7zip;

import java.util.HashMap;

/**
 * The engine's raw pointers: each is a key into this table of Java objects (streams, archives,
 * items). 0 is never used, so it stays the "no pointer" value of the callers.
 */
final class Handles
{
    private static final HashMap<Long, Object> objects = new HashMap<>();
    private static long next = 1;

    private Handles()
    {
    }

    static synchronized long put(Object object)
    {
        // Handles only grow and are never reused, so a removed handle never comes to name a newer
        // object.
        long handle = next++;
        objects.put(handle, object);
        return handle;
    }

    static synchronized Object get(long handle) throws J7zipException
    {
        Object object = objects.get(handle);
        if (object == null)
            throw new J7zipException("Invalid handle " + handle);
        return object;
    }

    static synchronized Object remove(long handle)
    {
        // Unlike get, returns null instead of throwing for an unknown or already removed handle.
        return objects.remove(handle);
    }
}
