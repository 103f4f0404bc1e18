/*
 * Static string helpers with no state of their own. The builder overloads write into the caller's
 * StringBuilder and return its whole text, so anything already in the builder stays in front. The
 * three path methods funnel into one implementation, as do the two builder concatenations. compare
 * picks its string comparison through isCaseSensitive.
 */
package binding;

import app.vfs.FilePath;

/**
 * Shared string helpers: messages and paths built on a StringBuilder, and the name comparison of
 * a case-sensitivity value (1 sensitive, 2 insensitive, 3 as the system does, which on Android is
 * sensitive).
 */
public final class BindingErrorMessages {

    /**
     * Private, so the class is only used through its static methods.
     */
    private BindingErrorMessages() {
    }

    /** first followed by second, e.g. "File not found " and "/a" give "File not found /a". */
    public static String concat(String first, String second) {
        return first + second;
    }

    /** Appends first and second to builder and returns the whole text. */
    public static String concat(StringBuilder builder, String first, String second) {
        // The builder keeps what is appended, so reusing it accumulates: "a","b" then "c","d"
        // returns "abcd".
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    /** Same as concat(builder, first, second). */
    public static String appendAll(StringBuilder builder, String first, String second) {
        return concat(builder, first, second);
    }

    /** prefix followed by name, e.g. "set" and "Name" give "setName". */
    public static String prefixed(String prefix, String name) {
        return prefix + name;
    }

    /**
     * Appends the path of file relative to root to builder and returns the whole text, e.g. /a/b/c
     * under /a with a builder holding "/" gives "/b/c".
     */
    public static String appendPath(FilePath file, FilePath root, StringBuilder builder) {
        builder.append(file.getRelativePath(root));
        return builder.toString();
    }

    /** Same as appendPath(file, root, builder). */
    public static String appendRelative(FilePath file, FilePath root, StringBuilder builder) {
        return appendPath(file, root, builder);
    }

    /** Same as appendPath(file, root, builder). */
    public static String buildPath(FilePath file, FilePath root, StringBuilder builder) {
        return appendPath(file, root, builder);
    }

    /** Whether names are told apart by case under caseSensitivity. */
    public static boolean isCaseSensitive(int caseSensitivity) {
        switch (caseSensitivity) {
            case 1:
                return true;
            case 2:
                return false;
            // Every value other than 1 and 2 lands here, not only 3.
            default:
                // The system value follows the platform: case-insensitive only where the file
                // separator is a backslash.
                return java.io.File.separatorChar != '\\';
        }
    }

    /** Compares two names, ignoring case unless caseSensitivity is case-sensitive. */
    public static int compare(int caseSensitivity, String name1, String name2) {
        // Case-sensitively "a" sorts after "B" ('a' is 97, 'B' is 66); ignoring case it sorts
        // before; a null name throws.
        return isCaseSensitive(caseSensitivity) ? name1.compareTo(name2) : name1.compareToIgnoreCase(name2);
    }

    /** The name of a case-sensitivity value, or the number itself when it is none of them. */
    public static String describe(int value) {
        switch (value) {
            case 1:
                return "Sensitive";
            case 2:
                return "Insensitive";
            case 3:
                return "System";
            default:
                // e.g. 7 gives "7".
                return String.valueOf(value);
        }
    }
}
