/*
 * Static hex helpers; BYTE_HEX is filled once from HEX_DIGITS when the class loads, so lookups
 * never format at run time.
 */
package codec;

/**
 * Hex digits for the hex view: address width, byte labels and parsing typed digits.
 */
public final class HexCodec {
    public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /** The two upper-case hex digits of each byte value. */
    public static final char[][] BYTE_HEX = new char[256][];

    static {
        for (int i = 0; i < 256; i++) {
            // i >> 4 is the high nibble and i & 0xf the low one, so 171 gives 'A','B'.
            BYTE_HEX[i] = new char[]{HEX_DIGITS[i >> 4], HEX_DIGITS[i & 0xf]};
        }
    }

    private HexCodec() {
    }

    /**
     * Number of hex digits the address column shows for a document of length bytes: those of the
     * largest address, and at least 8.
     */
    public static int addressDigits(long length) {
        // Bit length rounded up to whole hex digits: length 0x1FFFFFFFF has 33 bits, giving (33 +
        // 3) / 4 = 9; length 0 gives 0, raised to 8.
        int digits = (64 - Long.numberOfLeadingZeros(length) + 3) / 4;
        return Math.max(8, digits);
    }

    /** Value of a hex digit, or -1 for any other character. */
    public static int digitValue(char c) {
        if (c >= '0' && c <= '9') {
            return c - '0';
        }
        if (c >= 'a' && c <= 'f') {
            return c - 'a' + 10;
        }
        if (c >= 'A' && c <= 'F') {
            return c - 'A' + 10;
        }
        return -1;
    }

    /**
     * The whole bytes spelled by pairs of hex digits; a last odd digit is left out. Null when the
     * text holds no whole byte or a character is not a hex digit.
     */
    public static byte[] toBytes(String text) {
        // Odd lengths round down, so "ABC" gives one byte and 'C' is never checked.
        int count = text.length() / 2;
        if (count == 0) {
            return null;
        }
        byte[] bytes = new byte[count];
        for (int i = 0; i < count; i++) {
            int high = digitValue(text.charAt(2 * i));
            int low = digitValue(text.charAt(2 * i + 1));
            if (high < 0 || low < 0) {
                return null;
            }
            // The cast keeps the low 8 bits, so "FF" is stored as -1.
            bytes[i] = (byte) (high << 4 | low);
        }
        return bytes;
    }
}
