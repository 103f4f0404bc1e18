/*
 * Converts between typed text and the raw bytes of one fixed-size scalar, with the type picked by
 * an integer kind that all four switches share. typeName and size describe the selected type.
 * decode turns the leading bytes of a buffer into decimal or binary-digit text, and encode parses
 * text back into a new array whose length equals size. For most kinds, malformed or out-of-range
 * text ends in a NumberFormatException, thrown either by the standard parsers or by the explicit
 * range checks.
 */
package app.hex.codec;

import app.files.AppUtils;

import com.bumptech.glide.c_2;
import com.dratenex.openapi.hex.template.attrs.FormatUtils;

/**
 * One scalar type, selected by {@link #kind}. Decode/encode go
 * through {@link #decode(byte[], int)} and {@link #encode(String)}.
 *
 * <p>An unsigned u8 or u16 value above its maximum throws
 * {@link NumberFormatException}.
 */
public final class ScalarCodec {

    public static final byte[] EMPTY_BYTES = new byte[0];

    /**
     * Kinds 0 to 17 have named cases. Any other value reaches the default branch of every switch
     * and so behaves as i32be, 4 bytes wide.
     */
    public final int kind;

    public ScalarCodec(int kind) {
        this.kind = kind;
    }

    /** The name of this type, e.g. {@code "u32le"}. */
    public final String typeName() {
        switch (kind) {
            case 0:
                return "u32le";
            case 1:
                return "u32be";
            case 2:
                return "i64le";
            case 3:
                return "i64be";
            case 4:
                return "u64le";
            case 5:
                return "u64be";
            case 6:
                return "f32le";
            case 7:
                return "f32be";
            case 8:
                return "f64le";
            case 9:
                return "f64be";
            case 10:
                return "binary";
            case 11:
                return "i8";
            case 12:
                return "u8";
            case 13:
                return "i16le";
            case 14:
                return "i16be";
            case 15:
                return "u16le";
            case 16:
                return "u16be";
            case 17:
                return "i32le";
            default:
                return "i32be";
        }
    }

    /**
     * The size in bytes of a value of this type.
     */
    public final int size() {
        // For every kind, this size equals the length of the array encode allocates and the
        // minimum byte count decode requires before it returns anything but an empty string.
        switch (kind) {
            case 0:
            case 1:
                return 4;
            case 2:
            case 3:
            case 4:
            case 5:
                return 8;
            case 6:
            case 7:
                return 4;
            case 8:
            case 9:
                return 8;
            case 10:
            case 11:
            case 12:
                return 1;
            case 13:
            case 14:
            case 15:
            case 16:
                return 2;
            case 17:
                return 4;
            default:
                return 4;
        }
    }

    /** Decodes the value at the start of {@code bytes}, or "" if {@code size} is too small. */
    public final String decode(byte[] bytes, int size) {
        // size is the number of usable bytes in the buffer. When it is below the type's width, the
        // result is an empty string and nothing is read.
        switch (kind) {
            case 0:
                // The int is masked into a long so that values with the top bit set print as
                // unsigned; for example, -1 prints as 4294967295.
                return size < 4 ? "" : Long.toString(c_2.y(bytes) & 0xFFFFFFFFL);
            case 1:
                return size < 4 ? "" : Long.toString(c_2.x(bytes) & 0xFFFFFFFFL);
            case 2:
                return size < 8 ? "" : Long.toString(c_2.B(bytes));
            case 3:
                return size < 8 ? "" : Long.toString(c_2.A(bytes));
            case 4:
                return size < 8 ? "" : FormatUtils.toUnsignedString(c_2.B(bytes));
            case 5:
                return size < 8 ? "" : FormatUtils.toUnsignedString(c_2.A(bytes));
            case 6:
                // The bit pattern is reinterpreted as a float, so NaN and the infinities print as
                // Float.toString spells them.
                return size < 4 ? "" : Float.toString(Float.intBitsToFloat(c_2.y(bytes)));
            case 7:
                return size < 4 ? "" : Float.toString(Float.intBitsToFloat(c_2.x(bytes)));
            case 8:
                return size < 8 ? "" : Double.toString(Double.longBitsToDouble(c_2.B(bytes)));
            case 9:
                return size < 8 ? "" : Double.toString(Double.longBitsToDouble(c_2.A(bytes)));
            case 10: {
                if (size < 1) {
                    return "";
                }
                // Eight binary digits, most significant bit first
                int value = bytes[0];
                char[] chars = new char[8];
                // Fills the array from index 7 down, taking the lowest bit at each step, so the
                // leftmost character is the most significant bit. Sign extension of bytes[0] never
                // shows, because only the low eight bits are read: byte 0x05 gives 00000101 and
                // byte -1 gives 11111111.
                for (int i = 7; i >= 0; i--) {
                    chars[i] = (value & 1) == 1 ? '1' : '0';
                    value >>>= 1;
                }
                return new String(chars);
            }
            case 11:
                return size < 1 ? "" : Byte.toString(bytes[0]);
            case 12:
                // Masking with 0xFF makes the byte unsigned, so byte -1 prints as 255 here but as
                // -1 under i8.
                return size < 1 ? "" : Integer.toString(bytes[0] & 0xFF);
            case 13:
                return size < 2 ? "" : Short.toString(c_2.D(bytes));
            case 14:
                return size < 2 ? "" : Short.toString(c_2.C(bytes));
            case 15:
                // The short is widened and then masked with 0xFFFF, so a short of -1 prints as
                // 65535, while the i16 kinds print -1.
                return size < 2 ? "" : Integer.toString(c_2.D(bytes) & 0xFFFF);
            case 16:
                return size < 2 ? "" : Integer.toString(c_2.C(bytes) & 0xFFFF);
            case 17:
                return size < 4 ? "" : Integer.toString(c_2.y(bytes));
            default:
                return size < 4 ? "" : Integer.toString(c_2.x(bytes));
        }
    }

    /** Encodes a textual value to its bytes in this type's byte order. */
    public final byte[] encode(String text) {
        // Each branch returns a newly allocated array whose length equals size() for the same
        // kind.
        switch (kind) {
            case 0: {
                byte[] buf = new byte[4];
                c_2.Z(buf, FormatUtils.parseUnsignedInt(text));
                return buf;
            }
            case 1: {
                byte[] buf = new byte[4];
                c_2.Y(buf, FormatUtils.parseUnsignedInt(text));
                return buf;
            }
            case 2: {
                byte[] buf = new byte[8];
                // Long.parseLong rejects text outside the signed 64-bit range, so the i64 kinds
                // cannot take values above Long.MAX_VALUE.
                c_2.b0(Long.parseLong(text), buf);
                return buf;
            }
            case 3: {
                byte[] buf = new byte[8];
                c_2.a0(Long.parseLong(text), buf);
                return buf;
            }
            case 4: {
                byte[] buf = new byte[8];
                c_2.b0(AppUtils.parseUnsignedLong(text), buf);
                return buf;
            }
            case 5: {
                byte[] buf = new byte[8];
                c_2.a0(AppUtils.parseUnsignedLong(text), buf);
                return buf;
            }
            case 6: {
                byte[] buf = new byte[4];
                c_2.Z(buf, Float.floatToIntBits(Float.parseFloat(text)));
                return buf;
            }
            case 7: {
                byte[] buf = new byte[4];
                c_2.Y(buf, Float.floatToIntBits(Float.parseFloat(text)));
                return buf;
            }
            case 8: {
                byte[] buf = new byte[8];
                c_2.b0(Double.doubleToLongBits(Double.parseDouble(text)), buf);
                return buf;
            }
            case 9: {
                byte[] buf = new byte[8];
                c_2.a0(Double.doubleToLongBits(Double.parseDouble(text)), buf);
                return buf;
            }
            case 10: {
                int length = text.length();
                // Only the last eight characters are read. For example, 1111111100 is read as
                // 11111100 and gives 0xFC, and the characters before those eight are not examined.
                int start = length > 8 ? length - 8 : 0;
                int value = 0;
                int shift = 0;
                // Walks from right to left so that each digit's weight is 1 << shift; 101 gives 1
                // + 4 = 5. An empty string skips the loop and yields a single zero byte.
                for (int i = length - 1; i >= start; i--) {
                    char c = text.charAt(i);
                    if (c == '0') {
                        // no-op
                    }
                    else if (c == '1') {
                        value |= (1 << shift);
                    }
                    else {
                        throw new NumberFormatException("Binary only 0 or 1");
                    }

                    // shift advances on a 0 as well, so zeros keep the later digits in their
                    // places.
                    shift++;
                }

                // At most eight bits are set, so the cast to byte loses nothing.
                return new byte[]{(byte) value};
            }
            case 11:
                // Byte.parseByte accepts only -128 to 127.
                return new byte[]{Byte.parseByte(text)};
            case 12: {
                int value = Integer.parseInt(text);
                if (value > 255) {
                    throw new NumberFormatException("u8 '" + value + "' out of range [0-255].");
                }

                // The cast keeps the low eight bits, so 200 is stored as byte -56, bit pattern
                // 0xC8.
                return new byte[]{(byte) value};
            }
            case 13: {
                byte[] buf = new byte[2];
                // Short.parseShort limits the signed 16-bit kinds to -32768 through 32767.
                c_2.e0(Short.parseShort(text), buf);
                return buf;
            }
            case 14: {
                byte[] buf = new byte[2];
                c_2.d0(Short.parseShort(text), buf);
                return buf;
            }
            case 15: {
                byte[] buf = new byte[2];
                int value = Integer.parseInt(text);
                if (value > 65535) {
                    throw new NumberFormatException("u16 '" + value + "' out of range [0-65535].");
                }

                // Casting to short keeps the low 16 bits, so 65535 becomes short -1, bit pattern
                // 0xFFFF.
                c_2.e0((short) value, buf);
                return buf;
            }
            case 16: {
                byte[] buf = new byte[2];
                int value = Integer.parseInt(text);
                if (value > 65535) {
                    throw new NumberFormatException("u16 '" + value + "' out of range [0-65535].");
                }

                c_2.d0((short) value, buf);
                return buf;
            }
            case 17: {
                byte[] buf = new byte[4];
                // Integer.parseInt limits i32 text to the signed int range.
                c_2.Z(buf, Integer.parseInt(text));
                return buf;
            }
            default: {
                byte[] buf = new byte[4];
                c_2.Y(buf, Integer.parseInt(text));
                return buf;
            }
        }
    }
}
