/*
 * Describes typed fields that sit at fixed offsets in a byte buffer, and turns their bytes into
 * text and text back into bytes. Each nested class fixes a type code, a byte length and a reader
 * that casts the ByteInput to HexByteInput. The shared methods switch on type() and cast this to
 * the matching nested class. Attributes steer every conversion: a read or write function takes
 * over entirely, a format switches to prefixed binary, hex or octal text, and otherwise plain
 * decimal or UTF-8 text is used. Writes cast the ByteOutput to SavedStateByteOutput and go to the
 * node's offset in the node's byte order.
 */
package com.dratenex.openapi.hex.template;

import app.hex.lua.LuaCommentFunction;
import app.hex.lua.LuaReadFunction;
import app.hex.lua.LuaWriteFunction;
import app.hex.state.SavedStateByteOutput;
import app.hex.template.HexByteInput;

import com.dratenex.openapi.hex.template.attrs.Attributes;
import com.dratenex.openapi.hex.template.attrs.CommentFunction;
import com.dratenex.openapi.hex.template.attrs.FormatUtils;
import com.dratenex.openapi.hex.template.attrs.ReadFunction;
import com.dratenex.openapi.hex.template.attrs.WriteFunction;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Subclasses must return a type() code that matches their own class. name(), readValue(),
 * writeValue(), assignNode() and parseNodeValue() cast this to the class that code names, so a
 * mismatch ends in ClassCastException.
 */
public abstract class Node {
    /**
     * Type codes returned by type(). ROOT has no case in the switches here, so name() gives
     * "unknown " plus the id for it, and readValue() without a format returns an empty string.
     */
    public static final int ROOT = 0;
    public static final int U8 = 1;
    public static final int I8 = 2;
    public static final int U16 = 3;
    public static final int I16 = 4;
    public static final int U32 = 5;
    public static final int I32 = 6;
    public static final int U64 = 7;
    public static final int I64 = 8;
    public static final int F32 = 9;
    public static final int F64 = 10;
    public static final int STRUCT = 11;
    public static final int ARRAY = 12;
    public static final int UNION = 13;
    public static final int BYTES = 14;
    public static final int UTF = 15;
    public static final int NONE = 16;

    /**
     * Appears in name() and takes part in equals() and hashCode(), so it must not be null when
     * those are called.
     */
    final public String id;

    /**
     * Absolute byte position of the field. Every read and write in the nested classes starts here,
     * and start() returns it.
     */
    final public long offset;

    final public int index;

    /**
     * Byte order passed to the multi-byte reads and writes. The single-byte and none classes fix
     * it in their constructors, and no shown read or write of theirs passes it on.
     */
    final public boolean bigEndian;

    /**
     * Optional and replaceable through setAttrs(). Null means no name, comment, format, read
     * function or write function, and each method below checks it again on every call.
     */
    public Attributes attrs;

    public Node(String id, long offset, boolean bigEndian, int index, final Attributes attrs) {
        this.id = id;
        this.offset = offset;
        this.bigEndian = bigEndian;
        this.index = index;
        this.attrs = attrs;
    }

    abstract public int type();

    abstract public String typeName();

    /**
     * Byte span of the field: fixed per numeric class, maxLength for UTF, byteCount for bytes and
     * 0 for none. It feeds equals() and hashCode(), and name() shows it for bytes and UTF.
     */
    abstract public long length();

    final public long start() {
        return offset;
    }

    final public boolean isBigEndian() {
        return bigEndian;
    }

    final public Attributes getAttrs() {
        return attrs;
    }

    public void setAttrs(Attributes attrs) {
        this.attrs = attrs;
    }

    /**
     * The base versions hold nothing: getExtra() returns null and the two setters discard their
     * argument.
     */
    public Object getExtra() {
        return null;
    }

    public void setExtra(Object extra) {
    }

    public void setPayload(Serializable payload) {
    }

    /**
     * A String name from the attributes wins and is joined to the id with a space; a name of any
     * other type is ignored and the type prefix is used instead. For example, a U16 node with id
     * "len" gives "u16 len", and with name "count" it gives "count len".
     */
    public final String name() {
        final String id = this.id;
        if (attrs != null) {
            final Object name = this.attrs.getName();
            if (name != null) {
                if (name instanceof String) {
                    return ((String) name + " " + id);
                }
            }
        }

        switch (type()) {
            case U8:
                return "u8 " + id;
            case I8:
                return "i8 " + id;
            case U16:
                return "u16 " + id;
            case I16:
                return "i16 " + id;
            case U32:
                return "u32 " + id;
            case I32:
                return "i32 " + id;
            case U64:
                return "u64 " + id;
            case I64:
                return "i64 " + id;
            case F32:
                return "f32 " + id;
            case F64:
                return "f64 " + id;
            case STRUCT:
                return "struct " + id;
            case ARRAY:
                // Arrays show their child count instead of a prefix, so id "items" with 3 children
                // gives "items[3]". The cast requires every ARRAY node to be a
                // GroupNode.ArrayNode.
                GroupNode node = (GroupNode.ArrayNode) this;
                return String.format(Locale.US, "%s[%d]", id, node.getChildCount());
            case UNION:
                return "union " + id;
            case BYTES:
                // Byte and UTF fields show length() in brackets, so a 16-byte field "data" gives
                // "byte data[16]".
                return String.format(Locale.US, "byte %s[%d]", id, length());
            case UTF:
                return String.format(Locale.US, "utf %s[%d]", id, length());
            case NONE:
                return id;
            default:
                return "unknown " + id;
        }
    }

    /**
     * Two nodes are equal when they have the same runtime class, offset, length and id.
     * Attributes, byte order and index play no part, and hashCode() mixes the same id, offset and
     * length so the two stay consistent.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        final Node node = (Node) obj;
        if (offset != node.offset) return false;
        if (length() != node.length()) return false;
        return id.equals(node.id);
    }

    @Override
    public int hashCode() {
        int result = id.hashCode();
        // Folds the 64-bit offset into 32 bits by XOR of its high and low halves; length() is
        // folded the same way on the next line.
        result = 31 * result + (int) (offset ^ (offset >>> 32));
        result = 31 * result + (int) (length() ^ (length() >>> 32));
        return result;
    }

    /**
     * A write function makes any node writable, and a read function without a write function makes
     * it read-only. Without either, numbers and UTF are writable, while bytes, struct, array,
     * union and none are not.
     */
    public final boolean canWrite() {
        if (attrs != null) {
            if (attrs.getWrite() != null) {
                return true;
            }
            if (attrs.getRead() != null) {
                return false;
            }
        }
        switch (type()) {
            case U8:
            case I8:
            case U16:
            case I16:
            case U32:
            case I32:
            case U64:
            case I64:
            case F32:
            case F64:
            case UTF:
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns the value as text, using the read function or the format
     * from the attributes when one is set.
     */
    public final String readValue(ByteInput input, Object userObject) {
        // Precedence is a read function first, then a format, then the plain form further down.
        // The read function is cast to LuaReadFunction, so it must be one.
        if (attrs != null) {
            final ReadFunction readFunction = attrs.getRead();
            if (readFunction != null) {
                return ((LuaReadFunction) readFunction).read(this, input, userObject);
            }
        }

        if (attrs != null) {
            final String format = attrs.getFormat();
            if (format != null) {
                // Numbers reach formatValue() as their raw bit pattern at the field width. Signed
                // values are masked so a negative keeps only its own bits: an i8 of -1 becomes 255
                // and an i16 of -2 becomes 65534.
                switch (type()) {
                    case Node.U8:
                        return formatValue(((U8Node) this).value(input), 8, format);
                    case Node.I8:
                        return formatValue(((I8Node) this).value(input) & 0xFF, 8, format);
                    case Node.U16:
                        return formatValue(((U16Node) this).value(input), 16, format);
                    case Node.I16:
                        return formatValue(((I16Node) this).value(input) & 0xFFFF, 16, format);
                    case Node.U32:
                        return formatValue(((U32Node) this).value(input), 32, format);
                    case Node.I32:
                        return formatValue(((I32Node) this).value(input) & 0xFFFFFFFFL, 32, format);
                    case Node.U64:
                        return formatValue(((U64Node) this).value(input), 64, format);
                    case Node.I64:
                        return formatValue(((I64Node) this).value(input), 64, format);
                    case Node.F32:
                        // Floats are formatted by their IEEE 754 bits, so 1.0f is formatted from
                        // 0x3F800000 and 1.0 from 0x3FF0000000000000.
                        return formatValue(Float.floatToIntBits(((F32Node) this).value(input)), 32, format);
                    case Node.F64:
                        return formatValue(Double.doubleToLongBits(((F64Node) this).value(input)), 64, format);
                    // Bytes accept only the hex and binary formats. Octal and any other format
                    // leave this block without returning and reach the exception below.
                    case Node.BYTES: {
                        final byte[] bytes = ((BytesNode) this).value(input);
                        if ("hex".equals(format)) {
                            return FormatUtils.encodeHex(bytes, 0, bytes.length);
                        } else if ("binary".equals(format)) {
                            return FormatUtils.encodeBin(bytes, 0, bytes.length);
                        } else if ("octal".equals(format)) {
                            // not supported
                        }
                    }
                }
                // Reached when a format is set on a type with no branch above, such as UTF, none,
                // struct, array or union, and for bytes in an unsupported format.
                throw new IllegalArgumentException("Unable to format: " + typeName());
            }

        }

        switch (type()) {
            case Node.U8:
                return Integer.toString(((U8Node) this).value(input));
            case Node.I8:
                return Integer.toString(((I8Node) this).value(input));
            case Node.U16:
                return Integer.toString(((U16Node) this).value(input));
            case Node.I16:
                return Integer.toString(((I16Node) this).value(input));
            case Node.U32:
                return Long.toString(((U32Node) this).value(input));
            case Node.I32:
                return Integer.toString(((I32Node) this).value(input));
            case Node.U64:
                // The full 64 bits sit in a signed long, so the value goes through
                // FormatUtils.toUnsignedString instead of Long.toString.
                return FormatUtils.toUnsignedString(((U64Node) this).value(input));
            case Node.I64:
                return Long.toString(((I64Node) this).value(input));
            case Node.F32:
                return Float.toString(((F32Node) this).value(input));
            case Node.F64:
                return Double.toString(((F64Node) this).value(input));
            case Node.UTF: {
                return ((UtfNode) this).value(input);
            }
            // Bytes show a preview of at most 16 bytes as US-ASCII. The two-argument value() fills
            // buf and returns how many bytes it read, and only that many become text. A 0-byte
            // field gets an empty buffer, and bytes above 0x7F decode to the replacement
            // character.
            case Node.BYTES: {
                final BytesNode node = (BytesNode) this;
                final byte[] buf = new byte[(int) Math.min(16, node.length())];
                final int readSize = node.value(input, buf);
                return new String(buf, 0, readSize, StandardCharsets.US_ASCII);
            }
            case Node.NONE: {
                return "";
            }
            default:
                return "";
        }
    }

    /**
     * Returns an empty string when there are no attributes or no comment. A String comment is
     * returned as it is. A CommentFunction is cast to LuaCommentFunction and run. Any other type
     * throws IllegalArgumentException.
     */
    final public String getComment(ByteInput input, Object userObject) {
        String comment = "";
        if (attrs != null) {
            Object comObject = attrs.getComment();
            if (comObject != null) {
                if (comObject instanceof String) {
                    comment = (String) comObject;
                } else if (comObject instanceof CommentFunction) {
                    comment = ((LuaCommentFunction) comObject).getComment(this, input, userObject);
                } else {
                    throw new IllegalArgumentException("Unknown comment object: " + comObject.getClass());
                }
            }
        }
        return comment;
    }

    /**
     * Mirrors readValue(): a write function handles everything and returns, a format expects the
     * prefixed text that formatValue() produces, and otherwise decimal or UTF text is parsed. Bad
     * text surfaces as an exception from the parse calls, and the output must be a
     * SavedStateByteOutput because of the casts.
     */
    final public void writeValue(ByteInput input, ByteOutput output, String value, Object userObject) {
        if (attrs != null) {
            final WriteFunction writeFunction = attrs.getWrite();
            if (writeFunction != null) {
                ((LuaWriteFunction) writeFunction).write(this, input, output, value, userObject);
                return;
            }
        }

        final boolean bigEndian = this.bigEndian;
        final long offset = this.offset;
        if (attrs != null) {
            final String format = attrs.getFormat();
            if (format != null) {
                // Checked only on the formatted path. The unformatted path below passes null
                // straight to the parse calls, which reject it with an exception.
                if (value == null) {
                    throw new IllegalArgumentException("Value is null");
                }
                // The parsed long is narrowed to the width each writer takes, so only its low bits
                // survive: for an i8, "0x1FF" is 511 and (byte) 511 is -1. For f32 and f64 the
                // bits are reinterpreted, so "0x3F800000" writes 1.0f.
                switch (type()) {
                    case Node.U8:
                        ((SavedStateByteOutput) output).u8At(offset, (short) parseFormattedValue(value, format));
                        return;
                    case Node.I8:
                        ((SavedStateByteOutput) output).i8At(offset, (byte) parseFormattedValue(value, format));
                        return;
                    case Node.U16:
                        ((SavedStateByteOutput) output).u16At(offset, (int) parseFormattedValue(value, format), bigEndian);
                        return;
                    case Node.I16:
                        ((SavedStateByteOutput) output).i16At(offset, (short) parseFormattedValue(value, format), bigEndian);
                        return;
                    case Node.U32:
                        ((SavedStateByteOutput) output).u32At(offset, (int) parseFormattedValue(value, format), bigEndian);
                        return;
                    case Node.I32:
                        ((SavedStateByteOutput) output).i32At(offset, (int) parseFormattedValue(value, format), bigEndian);
                        return;
                    case Node.U64:
                        ((SavedStateByteOutput) output).u64At(this.offset, parseFormattedValue(value, format), this.bigEndian);
                        return;
                    case Node.I64:
                        ((SavedStateByteOutput) output).i64At(this.offset, parseFormattedValue(value, format), this.bigEndian);
                        return;
                    case Node.F32:
                        ((SavedStateByteOutput) output).f32At(offset, Float.intBitsToFloat((int) parseFormattedValue(value, format)), bigEndian);
                        return;
                    case Node.F64:
                        ((SavedStateByteOutput) output).f64At(this.offset, Double.longBitsToDouble(parseFormattedValue(value, format)), this.bigEndian);
                        return;
                    // Hex and binary text is decoded by FormatUtils, not by parseFormattedValue(),
                    // and the decoded array is written in full at the offset. Its own length sets
                    // how many bytes are written, not byteCount. Octal and other formats write
                    // nothing and return without an error.
                    case Node.BYTES: {
                        if ("hex".equals(format)) {
                            final char[] chars = value.toCharArray();
                            final byte[] bytes = FormatUtils.decodeHex(chars, 0, chars.length);
                            ((SavedStateByteOutput) output).bytesAt(this.offset, bytes, 0, bytes.length);
                            return;
                        } else if ("binary".equals(format)) {
                            final char[] chars = value.toCharArray();
                            final byte[] bytes = FormatUtils.decodeBin(chars, 0, chars.length);
                            ((SavedStateByteOutput) output).bytesAt(this.offset, bytes, 0, bytes.length);
                            return;
                        } else if ("octal".equals(format)) {
                            // not supported
                        }
                        return;
                    }
                    default:
                        throw new IllegalArgumentException("Node can't write value: " + typeName());
                }
            }
        }
        // Decimal path. U8 is parsed as a short, so 0 to 255 fit. I8 uses Byte.parseByte, which
        // rejects anything outside -128 to 127. U32 and U64 go through the FormatUtils unsigned
        // parsers, and U64 is read in base 10.
        switch (type()) {
            case Node.U8:
                ((SavedStateByteOutput) output).u8At(offset, Short.parseShort(value));
                return;
            case Node.I8:
                ((SavedStateByteOutput) output).i8At(offset, Byte.parseByte(value));
                return;
            case Node.U16:
                ((SavedStateByteOutput) output).u16At(offset, Integer.parseInt(value), bigEndian);
                return;
            case Node.I16:
                ((SavedStateByteOutput) output).i16At(offset, Short.parseShort(value), bigEndian);
                return;
            case Node.U32:
                ((SavedStateByteOutput) output).u32At(offset, FormatUtils.parseUnsignedInt(value), bigEndian);
                return;
            case Node.I32:
                ((SavedStateByteOutput) output).i32At(offset, Integer.parseInt(value), bigEndian);
                return;
            case Node.U64:
                ((SavedStateByteOutput) output).u64At(this.offset, FormatUtils.parseUnsignedLong(value, 10), this.bigEndian);
                return;
            case Node.I64:
                ((SavedStateByteOutput) output).i64At(this.offset, (long) Long.parseLong(value), this.bigEndian);
                return;
            case Node.F32:
                ((SavedStateByteOutput) output).f32At(offset, Float.parseFloat(value), bigEndian);
                return;
            case Node.F64:
                ((SavedStateByteOutput) output).f64At(this.offset, Double.parseDouble(value), this.bigEndian);
                return;
            case Node.UTF: {
                final UtfNode node = (UtfNode) this;
                final byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
                // The UTF-8 encoding is cut at maxLength bytes. "héllo" encodes to 6 bytes, so a
                // maxLength of 4 writes "hél". Shorter text writes only its own bytes.
                final int writeSize = bytes.length <= node.maxLength ? bytes.length : node.maxLength;
                ((SavedStateByteOutput) output).bytesAt(this.offset, bytes, 0, writeSize);
                return;
            }
            default:
                throw new IllegalArgumentException("Node can't write value: " + typeName());
        }
    }

    /**
     * In this class only the id "raw" resolves, and it resolves to the node itself; any other id
     * gives null.
     */
    public Node nodeWithId(String rawId) {
        if ("raw".equals(rawId)) {
            return this;
        }
        return null;
    }

    /**
     * For "raw", returns the boxed value from parseNodeValue(); for any other id, returns null.
     * Bytes and none nodes give null even for "raw".
     */
    public Object getRawValueWithId(ByteInput input, String rawId) {
        if ("raw".equals(rawId)) {
            return parseNodeValue(this, input);
        }
        return null;
    }

    /**
     * Writes a value that already has its type, with no parsing and no attribute handling. Each
     * branch unboxes by cast, so value must be the boxed type named there: Short for U8, U16 and
     * I16; Byte for I8; Integer for U32 and I32; Long for the 64-bit types; Float; Double; and
     * String for UTF. Any other box throws ClassCastException, and types without a branch, bytes
     * included, throw RuntimeException.
     */
    public static void assignNode(Node node, ByteOutput output, Object value) {
        final int type = node.type();
        final boolean bigEndian = node.bigEndian;
        final long offset = node.offset;
        switch (type) {
            case Node.U8:
                ((SavedStateByteOutput) output).u8At(offset, (short) value);
                return;
            case Node.I8:
                ((SavedStateByteOutput) output).i8At(offset, (byte) value);
                return;
            case Node.U16:
                ((SavedStateByteOutput) output).u16At(offset, (short) value, bigEndian);
                return;
            case Node.I16:
                ((SavedStateByteOutput) output).i16At(offset, (short) value, bigEndian);
                return;
            case Node.U32:
                ((SavedStateByteOutput) output).u32At(offset, (int) value, bigEndian);
                return;
            case Node.I32:
                ((SavedStateByteOutput) output).i32At(offset, (int) value, bigEndian);
                return;
            case Node.U64:
                ((SavedStateByteOutput) output).u64At(node.offset, (long) value, node.bigEndian);
                return;
            case Node.I64:
                ((SavedStateByteOutput) output).i64At(node.offset, (long) value, node.bigEndian);
                return;
            case Node.F32:
                ((SavedStateByteOutput) output).f32At(offset, (float) value, bigEndian);
                return;
            case Node.F64:
                ((SavedStateByteOutput) output).f64At(node.offset, (double) value, node.bigEndian);
                return;
            case Node.UTF: {
                final UtfNode node1 = (UtfNode) node;
                final byte[] bytes = ((String) value).getBytes(StandardCharsets.UTF_8);
                final int writeSize = bytes.length <= node1.maxLength ? bytes.length : node1.maxLength;
                ((SavedStateByteOutput) output).bytesAt(node.offset, bytes, 0, writeSize);
                return;
            }
            default:
                throw new RuntimeException("Unknown type " + node.type() + ": " + value);
        }
    }

    /**
     * Builds fixed-width text with a two-character prefix, 0b, 0x or 0o, and leaves the digits to
     * FormatUtils. Any other format throws IllegalArgumentException.
     */
    public static String formatValue(long v, int bitSize, String format) {
        if ("binary".equals(format)) {
            // Two prefix characters, one per bit, and bitSize/8 - 1 more: 10 characters for 8 bits
            // and 37 for 32 bits. How the extra slots are filled is left to
            // FormatUtils.primitiveToBin.
            final char[] bin = new char[1 + bitSize / 8 + bitSize];
            bin[0] = '0';
            bin[1] = 'b';
            FormatUtils.primitiveToBin(v, bin, 2, bitSize);
            return new String(bin);
        } else if ("hex".equals(format)) {
            // Two prefix characters plus one digit per 4 bits: 4 characters for 8 bits, 10 for 32
            // bits and 18 for 64 bits.
            final char[] hex = new char[2 + bitSize / 4];
            hex[0] = '0';
            hex[1] = 'x';
            FormatUtils.primitiveToHex(v, hex, 2, bitSize);
            return new String(hex);
        } else if ("octal".equals(format)) {
            // 3 + bitSize/3 leaves room for ceil(bitSize/3) octal digits after the prefix: 5, 8,
            // 13 and 24 characters for 8, 16, 32 and 64 bits, that is 3, 6, 11 and 22 digits.
            final char[] octal = new char[3 + bitSize / 3];
            octal[0] = '0';
            octal[1] = 'o';
            FormatUtils.primitiveToOctal(v, octal, 2, bitSize);
            return new String(octal);
        }
        throw new IllegalArgumentException("Unknown format: " + format);
    }

    /**
     * Accepts only the prefixed forms that formatValue() produces and decodes the characters after
     * the prefix. Text shorter than two characters throws ArrayIndexOutOfBoundsException before
     * the prefix check can report it, and an unknown format throws IllegalArgumentException.
     */
    public static long parseFormattedValue(String v, String format) {
        if ("binary".equals(format)) {
            final char[] chars = v.toCharArray();
            if (chars[0] != '0' || chars[1] != 'b') {
                throw new IllegalArgumentException("Invalid binary value '" + v + "'");
            }
            return FormatUtils.decodeBinToPrimitive(chars, 2, chars.length - 2);
        } else if ("hex".equals(format)) {
            final char[] chars = v.toCharArray();
            if (chars[0] != '0' || chars[1] != 'x') {
                throw new IllegalArgumentException("Invalid hex value '" + v + "'");
            }
            return FormatUtils.decodeHexToPrimitive(chars, 2, chars.length - 2);
        } else if ("octal".equals(format)) {
            final char[] chars = v.toCharArray();
            if (chars[0] != '0' || chars[1] != 'o') {
                throw new IllegalArgumentException("Invalid octal value '" + v + "'");
            }
            return FormatUtils.decodeOctalToPrimitive(chars, 2, chars.length - 2);
        }
        throw new IllegalArgumentException("Unknown format: " + format);
    }

    /**
     * Boxes what each reader returns: Short for u8 and i16, Byte for i8, Integer for u16 and i32,
     * Long for u32, u64 and i64, Float, Double, and String for UTF. Every other type gives null.
     */
    public static Object parseNodeValue(Node node, ByteInput input) {
        switch (node.type()) {
            case Node.U8:
                return ((U8Node) node).value(input);
            case Node.I8:
                return ((I8Node) node).value(input);
            case Node.U16:
                return ((U16Node) node).value(input);
            case Node.I16:
                return ((I16Node) node).value(input);
            case Node.U32:
                return ((U32Node) node).value(input);
            case Node.I32:
                return ((I32Node) node).value(input);
            case Node.U64:
                return ((U64Node) node).value(input);
            case Node.I64:
                return ((I64Node) node).value(input);
            case Node.F32:
                return ((F32Node) node).value(input);
            case Node.F64:
                return ((F64Node) node).value(input);
            case Node.UTF: {
                return ((UtfNode) node).value(input);
            }
            default:
                return null;
        }
    }

    /**
     * Zero-length placeholder. Unformatted readValue() gives an empty string for it, and
     * canWrite() rejects it unless a write function is set.
     */
    public static class NoneNode extends Node {
        public NoneNode(String id, long offset, int index, final Attributes attrs) {
            super(id, offset, true, index, attrs);
        }

        @Override
        public int type() {
            return NONE;
        }

        @Override
        public String typeName() {
            return "none";
        }

        @Override
        public long length() {
            return 0;
        }
    }

    /**
     * Passes false as the byte order, since a single byte has none. value() returns the unsigned
     * byte as a short through HexByteInput.u8At.
     */
    public static class U8Node extends Node {
        public U8Node(String id, long offset, int index, final Attributes attrs) {
            super(id, offset, false, index, attrs);
        }

        @Override
        public int type() {
            return U8;
        }

        @Override
        public String typeName() {
            return "u8";
        }

        @Override
        public long length() {
            return 1;
        }

        public short value(ByteInput input) {
            return ((HexByteInput) input).u8At(this.offset);
        }
    }

    public static class I8Node extends Node {
        public I8Node(String id, long offset, int index, final Attributes attrs) {
            super(id, offset, false, index, attrs);
        }

        @Override
        public int type() {
            return I8;
        }

        @Override
        public String typeName() {
            return "i8";
        }

        @Override
        public long length() {
            return 1;
        }

        /**
         * Reads the signed byte straight from the input's source, so -1 stays -1; readValue()
         * masks it to 255 only when a format is set.
         */
        public byte value(ByteInput input) {
            return ((HexByteInput) input).source.byteAt(this.offset);
        }
    }

    public static class U16Node extends Node {
        public U16Node(String id, long offset, boolean bigEndian, int index, final Attributes attrs) {
            super(id, offset, bigEndian, index, attrs);
        }

        @Override
        public int type() {
            return U16;
        }

        @Override
        public String typeName() {
            return "u16";
        }

        @Override
        public long length() {
            return 2;
        }

        /**
         * Returned as an int, which holds every 16-bit unsigned value.
         */
        public int value(ByteInput input) {
            return ((HexByteInput) input).u16At(this.offset, bigEndian);
        }
    }

    public static class I16Node extends Node {
        public I16Node(String id, long offset, boolean bigEndian, int index, final Attributes attrs) {
            super(id, offset, bigEndian, index, attrs);
        }

        @Override
        public int type() {
            return I16;
        }

        @Override
        public String typeName() {
            return "i16";
        }

        @Override
        public long length() {
            return 2;
        }

        public short value(ByteInput input) {
            return ((HexByteInput) input).i16At(this.offset, bigEndian);
        }
    }

    public static class U32Node extends Node {
        public U32Node(String id, long offset, boolean bigEndian, int index, final Attributes attrs) {
            super(id, offset, bigEndian, index, attrs);
        }

        @Override
        public int type() {
            return U32;
        }

        @Override
        public String typeName() {
            return "u32";
        }

        @Override
        public long length() {
            return 4;
        }

        /**
         * Returned as a long, so readValue() formats it without a mask, while I32 needs
         * 0xFFFFFFFFL.
         */
        public long value(ByteInput input) {
            return ((HexByteInput) input).u32At(this.offset, bigEndian);
        }
    }

    public static class I32Node extends Node {
        public I32Node(String id, long offset, boolean bigEndian, int index, final Attributes attrs) {
            super(id, offset, bigEndian, index, attrs);
        }

        @Override
        public int type() {
            return I32;
        }

        @Override
        public String typeName() {
            return "i32";
        }

        @Override
        public long length() {
            return 4;
        }

        public int value(ByteInput input) {
            return ((HexByteInput) input).i32At(this.offset, bigEndian);
        }
    }

    public static class U64Node extends Node {

        public U64Node(String id, long offset, boolean bigEndian, int index, final Attributes attrs) {
            super(id, offset, bigEndian, index, attrs);
        }

        @Override
        public int type() {
            return U64;
        }

        @Override
        public String typeName() {
            return "u64";
        }

        @Override
        public long length() {
            return 8;
        }

        public long value(ByteInput input) {
            // All 64 bits come back in a signed long, so readValue() and writeValue() handle the
            // unsigned text form.
            return ((HexByteInput) input).u64At(this.offset, bigEndian);
        }
    }

    public static class I64Node extends Node {
        public I64Node(String id, long offset, boolean bigEndian, int index, final Attributes attrs) {
            super(id, offset, bigEndian, index, attrs);
        }

        @Override
        public int type() {
            return I64;
        }

        @Override
        public String typeName() {
            return "i64";
        }

        @Override
        public long length() {
            return 8;
        }

        public long value(ByteInput input) {
            return ((HexByteInput) input).i64At(this.offset, bigEndian);
        }
    }

    public static class F32Node extends Node {
        public F32Node(String id, long offset, boolean bigEndian, int index, final Attributes attrs) {
            super(id, offset, bigEndian, index, attrs);
        }

        @Override
        public int type() {
            return F32;
        }

        @Override
        public String typeName() {
            return "f32";
        }

        @Override
        public long length() {
            return 4;
        }

        public float value(ByteInput input) {
            return ((HexByteInput) input).f32At(this.offset, bigEndian);
        }
    }

    public static class F64Node extends Node {
        public F64Node(String id, long offset, boolean bigEndian, int index, final Attributes attrs) {
            super(id, offset, bigEndian, index, attrs);
        }

        @Override
        public int type() {
            return F64;
        }

        @Override
        public String typeName() {
            return "f64";
        }

        @Override
        public long length() {
            return 8;
        }

        public double value(ByteInput input) {
            return ((HexByteInput) input).f64At(this.offset, bigEndian);
        }
    }

    /**
     * Fixed-size text field of maxLength bytes. Reading decodes the whole span as UTF-8, so
     * padding bytes become characters too; zero padding shows up as NUL characters. Writing never
     * goes past maxLength bytes.
     */
    public static class UtfNode extends Node {
        final public int maxLength;

        public UtfNode(String id, long offset, int maxLength, boolean bigEndian, int index, final Attributes attrs) {
            super(id, offset, bigEndian, index, attrs);
            this.maxLength = maxLength;
        }

        @Override
        public int type() {
            return UTF;
        }

        @Override
        public String typeName() {
            return "utf";
        }

        @Override
        public long length() {
            return maxLength;
        }

        public String value(ByteInput input) {
            final int byteCount = (int) (maxLength > Integer.MAX_VALUE ? Integer.MAX_VALUE : maxLength);
            final byte[] bytes = ((HexByteInput) input).bytesAt(this.offset, byteCount);
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }


    /**
     * Raw span of byteCount bytes. Both readers clamp the count to Integer.MAX_VALUE, since the
     * HexByteInput calls take an int count.
     */
    public static class BytesNode extends Node {
        final public long byteCount;

        public BytesNode(String id, long offset, long byteCount, boolean bigEndian, int index, final Attributes attrs) {
            super(id, offset, bigEndian, index, attrs);
            this.byteCount = byteCount;
        }

        @Override
        public int type() {
            return BYTES;
        }

        @Override
        public long length() {
            return byteCount;
        }

        @Override
        public String typeName() {
            return "bytes";
        }

        public byte[] value(ByteInput input) {
            final int byteCount = (int) (this.byteCount > Integer.MAX_VALUE ? Integer.MAX_VALUE : this.byteCount);
            return ((HexByteInput) input).bytesAt(this.offset, byteCount);
        }

        /**
         * Reads into the caller's buffer and returns how many bytes were placed in it; readValue()
         * relies on that count and passes a buffer of at most 16 bytes.
         */
        public int value(ByteInput input, byte[] buf) {
            final int byteCount = (int) (this.byteCount > Integer.MAX_VALUE ? Integer.MAX_VALUE : this.byteCount);
            return ((HexByteInput) input).bytesAt(this.offset, byteCount, buf);
        }

    }
}
