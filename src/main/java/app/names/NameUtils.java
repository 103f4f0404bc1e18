/*
 * Strips a file name's final extension by cutting at its last dot, keeping names that start with
 * their only dot whole.
 */
package app.names;

/**
 * File name helpers.
 */
public final class NameUtils {
    private NameUtils() {}

    /**
     * The name without its last extension: "a.tar.gz" gives "a.tar"; a name with no dot, or whose
     * only dot leads it, is returned as it is.
     */
    public static String removeExtension(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
