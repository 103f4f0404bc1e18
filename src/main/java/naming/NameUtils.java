/*
 * Compares substrings of names for the file sort orders through String's own comparisons.
 */
package naming;

/**
 * Name comparison helpers for the file sort orders.
 */
public final class NameUtils {

    private NameUtils() {
    }

    /**
     * Compares s1's region [start1, end1) with s2's region [start2, end2) char by char, the way
     * String.compareTo and compareToIgnoreCase compare whole strings.
     */
    public static int compareRegions(String s1, int start1, int end1, String s2, int start2, int end2, boolean ignoreCase) {
        // Math.max turns an end below the start into an empty region instead of an exception.
        // Example: start1 5 and end1 2 give "".
        String a = s1.substring(start1, Math.max(start1, end1));
        String b = s2.substring(start2, Math.max(start2, end2));
        return ignoreCase ? a.compareToIgnoreCase(b) : a.compareTo(b);
    }
}
