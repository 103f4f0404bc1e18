/*
 * File name string helper; name must not be null, because lastIndexOf is called on it directly.
 */
package app.util;

/**
 * File name helpers.
 */
public final class NameUtils {

    /**
     * Drops the last extension: "a.tar.gz" gives "a.tar"; a name without a dot, or whose only dot
     * is the first character, is returned as it is.
     */
    public static String removeExtension(String name) {
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps names such as ".bashrc" whole, and "a." gives "a".
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
