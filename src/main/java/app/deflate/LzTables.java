/*
 * Fills three lookup tables once in a static initialiser, so mapping a match length or distance to
 * its symbol takes only array reads.
 */
package app.deflate;

/**
 * Deflate symbol tables (RFC 1951): the length symbol (257 to 285) and its extra bit count for
 * each match length 0 to 258, and the distance symbol (0 to 29) for each distance 0 to 32768.
 * Lengths below 3 and distance 0 map to 0.
 */
public final class LzTables {
    public static final int[] LENGTH_CODE = new int[259];
    public static final int[] EXTRA_BITS = new int[259];
    public static final int[] DIST_CODE = new int[32769];

    static {
        // Base lengths of symbols 257 to 285.
        int[] base = {3, 4, 5, 6, 7, 8, 9, 10, 11, 13, 15, 17, 19, 23, 27, 31, 35, 43, 51, 59,
                67, 83, 99, 115, 131, 163, 195, 227, 258};
        int[] extra = {0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 4, 4, 4, 4, 5,
                5, 5, 5, 0};
        // Each symbol covers the lengths from its base up to the next base. For example, symbol
        // index 8, which is 265, covers 11 and 12 with 1 extra bit.
        for (int symbol = 0; symbol < base.length; symbol++) {
            int end = symbol + 1 < base.length ? base[symbol + 1] : 259;
            // Length 258 belongs to symbol 285 alone, not to the end of 284's range.
            if (symbol == base.length - 2) {
                end = 258;
            }
            for (int length = base[symbol]; length < end; length++) {
                LENGTH_CODE[length] = 257 + symbol;
                EXTRA_BITS[length] = extra[symbol];
            }
        }
        for (int distance = 1; distance <= 32768; distance++) {
            // Distances 1 to 4 each have their own code, 0 to 3, while index 0 stays 0.
            if (distance < 5) {
                DIST_CODE[distance] = distance - 1;
            } else {
                // high is the top bit position of distance - 1 and second is the bit below it. For
                // example, distance 7 gives 6, binary 110, so high is 2, second is 1 and the code
                // is 5.
                int high = 31 - Integer.numberOfLeadingZeros(distance - 1);
                int second = ((distance - 1) >> (high - 1)) & 1;
                DIST_CODE[distance] = high * 2 + second;
            }
        }
    }
}
