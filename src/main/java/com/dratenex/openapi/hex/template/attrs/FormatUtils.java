/*
 * Static conversions between numbers or byte arrays and hexadecimal, binary, octal and unsigned
 * decimal text. Encoders write uppercase digits from HEX_DIGITS into caller arrays or new strings.
 * Decoders skip the characters isSeparator accepts and read the most significant digit first. They
 * report bad characters with NumberFormatException or, for hex and octal, with
 * IllegalArgumentException from hexDigitValue.
 */
package com.dratenex.openapi.hex.template.attrs;

import app.notify.Messages;

import java.io.ByteArrayOutputStream;

public class FormatUtils {
    public static final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B',
            'C', 'D', 'E', 'F'
    };

    public static boolean isSeparator(char c) {
        return c == ' '
                || c == '\n'
                || c == '\r'
                || c == '\t'
                || c == ':'
                || c == '-'
                || c == '_'
                || c == ',';
    }

    /**
     * 0x57 is 'a' minus 10 and 0x37 is 'A' minus 10, so 'c' (0x63) and 'C' (0x43) both give 12.
     */
    public static int hexDigitValue(int hexDigit) {
        if ('0' <= hexDigit && hexDigit <= '9') {
            return hexDigit - '0';
        } else if ('a' <= hexDigit && hexDigit <= 'f') {
            return hexDigit - 0x57;
        } else if ('A' <= hexDigit && hexDigit <= 'F') {
            return hexDigit - 0x37;
        } else {
            throw new IllegalArgumentException(Messages.numbered(hexDigit, "Illegal char: "));
        }
    }

    /**
     * size is a bit count: writes size/4 digits at chars[offset..], lowest nibble last, ignoring
     * higher bits; v 0x1F with size 8 gives "1F".
     */
    public static void primitiveToHex(long v, char[] chars, int offset, int size) {
        int startIndex = size / 4 - 1;
        for (int i = startIndex; i >= 0; i--) {
            int index = (int) (v & 0xf);
            chars[i + offset] = HEX_DIGITS[index];
            v >>>= 4;
        }
    }

    /**
     * Writes size bits plus a space between each group of 8, which is size + size/8 - 1 characters
     * in all; j shifts earlier groups right by one slot per following space. Size 16 fills 17
     * chars with the space at index 8.
     */
    public static void primitiveToBin(long v, char[] chars, int offset, int size) {
        int startIndex = size - 1;
        int j = size / 8 - 1;
        for (int i = startIndex; i >= 0; i--) {
            chars[i + offset + j] = (v & 0x01) == 0 ? '0' : '1';
            if ((i & 0x07) == 0 && i > 0) {
                j--;
                chars[i + offset + j] = ' ';
            }
            v >>>= 1;
        }
    }

    public static String byteToBin(byte v) {
        final char[] chars = new char[8];
        primitiveToBin(v, chars, 0, 8);
        return new String(chars);
    }

    public static String encodeBin(byte[] bytes) {
        return encodeBin(bytes, 0, bytes.length);
    }

    /**
     * Each byte gives 8 digits and bytes are joined by one space, hence the length * 9 capacity. b
     * is sign-extended into v, but only its low 8 bits are read, e.g. 0x05 gives "00000101".
     */
    public static String encodeBin(byte[] bytes, int offset, int length) {
        final StringBuilder sb = new StringBuilder(length * 9);
        final char[] chars = new char[8];
        for (int x = 0; x < length; x++) {
            final byte b = bytes[offset + x];
            for (int k = 0x07, v = b; k >= 0; k--, v >>>= 1) {
                chars[k] = ((v & 0x01) == 0) ? '0' : '1';
            }
            sb.append(chars);
            if (x < length - 1) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    public static byte[] decodeBin(String binString) {
        final char[] binChars = binString.toCharArray();
        return decodeBin(binChars, 0, binChars.length);
    }

    /**
     * Bits are gathered into bytes of 8, and a trailing group of fewer than 8 bits is dropped, so
     * "101" decodes to an empty array and "0000 0001 1" to {1}.
     */
    public static byte[] decodeBin(char[] binChars, int offset, int length) {
        final ByteArrayOutputStream bos = new ByteArrayOutputStream(length / 8);

        int b = 0;
        int count = 0;
        for (int i = 0; i < length; i++) {
            final int c = binChars[i + offset];
            if (isSeparator((char) c)) {
                continue;
            }
            if (c == '0' || c == '1') {
                b = b << 1 | (c - '0');
                count++;
            } else {
                throw new NumberFormatException("unknown bin char: " + (char) c);
            }
            if (count == 8) {
                bos.write(b);
                count = 0;
                b = 0;
            }
        }

        return bos.toByteArray();
    }

    /**
     * size counts characters, separators included, and reading stops once 64 bits are taken. The
     * result is the bits read, first bit most significant, with no padding to a byte.
     */
    public static long decodeBinToPrimitive(char[] binChars, int offset, int size) {
        long v = 0;
        int pos = 0;
        for (int i = 0; i < size && pos < 64; i++) {
            final int c = binChars[i + offset];
            if (isSeparator((char) c)) {
                continue;
            }
            if (c == '0' || c == '1') {
                v = v << 1 | (c - '0');
                pos++;
            } else {
                throw new NumberFormatException("unknown bin char: " + (char) c);
            }
        }
        return v;
    }

    /**
     * Two uppercase digits per byte with no separator; masking after the shift keeps a negative
     * byte such as -1 as "FF".
     */
    public static String encodeHex(byte[] bytes, int offset, int length) {
        final char[] chars = new char[length * 2];
        for (int x = 0; x < length; x++) {
            final byte b = bytes[offset + x];
            // get high 4 bits
            chars[x << 1] = HEX_DIGITS[(b >> 4) & 0x0f];
            // get low 4 bits
            chars[(x << 1) + 1] = HEX_DIGITS[b & 0x0f];
        }
        return new String(chars);
    }

    /**
     * Digits pair into bytes and a lone trailing digit is dropped, e.g. "AB C" gives {0xAB}.
     */
    public static byte[] decodeHex(char[] chars, int offset, int length) {
        final ByteArrayOutputStream bos = new ByteArrayOutputStream(length / 2);

        int b = 0;
        int count = 0;
        for (int i = 0; i < length; i++) {
            final char c = chars[i + offset];
            if (isSeparator(c)) {
                continue;
            }
            b = b << 4 | hexDigitValue(c);
            if (++count == 2) {
                bos.write(b);
                count = 0;
                b = 0;
            }
        }

        return bos.toByteArray();
    }

    /**
     * Stops after 16 digits (64 bits); "ff" gives 255.
     */
    public static long decodeHexToPrimitive(char[] chars, int offset, int size) {
        long v = 0;
        int pos = 0;
        for (int i = 0; i < size && pos < 64; i++) {
            final char c = chars[i + offset];
            if (isSeparator(c)) {
                continue;
            }

            int hexValue = hexDigitValue(c);
            v = v << 4 | hexValue;
            pos += 4;
        }
        return v;
    }

    /**
     * Writes size/3 + 1 octal digits at result[offset..], lowest digit last; size 8 with v 255
     * gives "377".
     */
    public static void primitiveToOctal(long v, char[] result, int offset, int size) {
        int startIndex = size / 3;
        for (int i = startIndex; i >= 0; i--) {
            int index = (int) (v & 0x07);
            result[i + offset] = HEX_DIGITS[index];
            v >>>= 3;
        }
    }

    /**
     * Every 3 octal digits give 9 bits; the low 8 are written as one byte.
     */
    public static byte[] decodeOctal(char[] chars, int offset, int length) {
        final ByteArrayOutputStream bos = new ByteArrayOutputStream(length / 2);

        int b = 0;
        int count = 0;
        for (int i = 0; i < length; i++) {
            final char c = chars[i + offset];
            if (isSeparator(c)) {
                continue;
            }

            // Digits are parsed with hexDigitValue and shifted 3 bits each, so "377" makes 255,
            // and "400" makes 256, whose low byte 0 is written.
            b = b << 3 | hexDigitValue(c);

            if (++count == 3) {
                bos.write(b & 0xff);
                b = 0;
                count = 0;
            }

        }
        return bos.toByteArray();
    }

    /**
     * Stops once 64 or more bits are counted, which happens after 22 digits (66 bits), so the
     * highest bits shift out.
     */
    public static long decodeOctalToPrimitive(char[] chars, int offset, int size) {
        long v = 0;
        int pos = 0;
        for (int i = 0; i < size && pos < 64; i++) {
            final char c = chars[i + offset];
            if (isSeparator(c)) {
                continue;
            }

            int hexValue = hexDigitValue(c);
            v = v << 3 | hexValue;
            pos += 3;
        }
        return v;
    }

    /**
     * Negative v is read as unsigned 64-bit: (v >>> 1) / 5 equals the unsigned v / 10, and rem is
     * the last digit. For v = -1, quot is 1844674407370955161, quot * 10 wraps to -6 and rem is 5,
     * giving 18446744073709551615.
     */
    public static String toUnsignedString(long v) {
        if (v >= 0) {
            return Long.toString(v);
        } else {
            long quot = (v >>> 1) / 5;
            long rem = v - quot * 10;
            return Long.toString(quot) + rem;
        }
    }

    /**
     * Only the upper bound is checked; values above Integer.MAX_VALUE wrap on the cast, so
     * "4294967295" returns -1.
     */
    public static int parseUnsignedInt(String s) {

        long ret = Long.parseLong(s);

        if (ret > 4294967295L)
            throw new NumberFormatException("u32 '" + ret + "' out of range [0-4294967295].");
        return (int) ret;
    }

    public static long parseUnsignedLong(String s) {
        return parseUnsignedLong(s, 10);
    }

    /**
     * Strings short enough to fit a signed long (12 chars, or 18 decimal digits) go to
     * Long.parseLong. Longer ones parse all but the last digit, then multiply and add it. Adding
     * Long.MIN_VALUE to both sides turns the signed comparison into an unsigned one, so a result
     * that wrapped below first counts as overflow. "18446744073709551615" returns -1. Null, empty
     * or a leading minus throws NumberFormatException.
     */
    public static long parseUnsignedLong(String s, int radix) {
        if (s == null) {
            throw new NumberFormatException("null");
        }

        int len = s.length();
        if (len > 0) {
            char firstChar = s.charAt(0);
            if (firstChar == '-') {
                throw new NumberFormatException(Messages.format("Illegal leading minus sign on unsigned string ", s, "."));
            } else {
                if ((len <= 12) || (radix == 10 && len <= 18)) {
                    return Long.parseLong(s, radix);
                }

                long first = Long.parseLong(s.substring(0, len - 1), radix);
                int second = Character.digit(s.charAt(len - 1), radix);
                if (second < 0) {
                    throw new NumberFormatException("Bad digit at end of " + s);
                }
                long result = (first * radix) + second;

                if (result + Long.MIN_VALUE < first + Long.MIN_VALUE) {
                    throw new NumberFormatException(Messages.format("String value ", s, " exceeds range of unsigned long."));
                } else {
                    return result;
                }
            }
        } else {
            throw new NumberFormatException(s);
        }
    }

}
