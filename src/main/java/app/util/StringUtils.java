/*
 * Side-number converter. Subtracting one turns side 1 or 2 into 0 or 1; any other side maps
 * outside that range without a check.
 */
package app.util;

/**
 * Maps the diff side numbers used by ExtractCallback (1 for the first text, 2 for the second) to
 * array positions.
 */
public final class StringUtils {

    /**
     * 0 for side 1, 1 for side 2.
     */
    public static int pick(int side) {
        return side - 1;
    }
}
