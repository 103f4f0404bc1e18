/*
 * Static helpers for walking UTF-8 text one code point at a time: decodeAt reads one code point,
 * encodedLength says how many bytes to step past it, and isSkippable classifies it.
 */
package app.bytes;

/**
 * UTF-8 code points over a ByteSequence. A malformed or truncated sequence decodes as its lead
 * byte, one byte wide, so a scan always moves on.
 */
public final class Utf8 {

    private Utf8() {
    }

    /** The code point whose encoding starts at byte index. */
    public static int decodeAt(ByteSequence bytes, int index) {
        int b0 = bytes.byteAt(index) & 0xFF;
        // The lead byte picks the length; for example, 0xC3 gives 2, 0xE2 gives 3, 0xF0 gives 4,
        // and a stray continuation byte from 0x80 to 0xBF gives 1.
        int length = b0 < 0x80 ? 1 : b0 >= 0xF0 && b0 < 0xF8 ? 4 : b0 >= 0xE0 ? 3 : b0 >= 0xC0 ? 2 : 1;
        if (length == 1 || index + length > bytes.length()) {
            return b0;
        }
        // The mask keeps the payload bits of the lead byte: 0x1F for 2 bytes, 0x0F for 3 and 0x07
        // for 4. For example, E2 82 AC gives 0x2, then 0x82, then 0x20AC.
        int cp = b0 & (0xFF >> (length + 1));
        for (int i = 1; i < length; i++) {
            int b = bytes.byteAt(index + i) & 0xFF;
            if ((b & 0xC0) != 0x80) {
                return b0;
            }
            cp = (cp << 6) | (b & 0x3F);
        }
        // An overlong or out-of-range form counts as malformed too.
        if (encodedLength(cp) != length || cp > 0x10FFFF) {
            return b0;
        }
        return cp;
    }

    /** Bytes the UTF-8 encoding of cp takes. */
    public static int encodedLength(int cp) {
        if (cp < 0x80) {
            return 1;
        }
        if (cp < 0x800) {
            return 2;
        }
        if (cp < 0x10000) {
            return 3;
        }
        return 4;
    }

    /** Whitespace, which a character diff leaves out of the matching. */
    public static boolean isSkippable(int cp) {
        return Character.isWhitespace(cp);
    }
}
