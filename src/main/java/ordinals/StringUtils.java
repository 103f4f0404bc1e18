/*
 * Maps the three comparison policy numbers to consecutive zero-based indices for switches and
 * arrays.
 */
package ordinals;

/**
 * Turns a comparison policy number (1 exact, 2 trim whitespace, 3 ignore whitespace) into the
 * index its switches use.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** 0, 1 or 2 for policies 1 to 3; -1 for any other number. */
    public static int typeOf(int algorithm) {
        // Example: typeOf(2) gives 1, while 0 or 4 give -1.
        switch (algorithm) {
            case 1:
                return 0;
            case 2:
                return 1;
            case 3:
                return 2;
            default:
                return -1;
        }
    }
}
