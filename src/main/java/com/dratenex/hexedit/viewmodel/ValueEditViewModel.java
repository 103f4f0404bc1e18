/*
 * Turns text typed by the user into the bytes it stands for under a chosen data type, byte order
 * and charset, for binding to an edit form. setInput and setDataType each store the new value,
 * raise change notifications and then rerun updateBytes. updateBytes refills bytes and result, or
 * sets error and puts a coloured message in result. mode is fixed at construction, and only mode 1
 * lets hex input be a search pattern instead of literal bytes.
 */
package com.dratenex.hexedit.viewmodel;

import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import app.files.AppUtils;
import in.mfile.R;
import pattern.HexParseException;
import pattern.HexParser;
import androidx.databinding.BaseObservable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;

public final class ValueEditViewModel extends BaseObservable {

    /**
     * Holds the spaced hex of bytes, the raw pattern text, an empty string, or a coloured error
     * message, depending on the last updateBytes run.
     */
    public CharSequence result;

    public CharSequence input;

    /**
     * Read by every multi-byte number conversion; it has no setter here, so a change takes effect
     * only on the next updateBytes run.
     */
    public boolean bigEndian;

    /**
     * Used only by the String type and starts as the first name from AppUtils.getEncodingNames;
     * like bigEndian, it is read only when updateBytes runs.
     */
    public CharSequence charsetName;

    public CharSequence dataType;

    /**
     * True only for the 16-, 32- and 64-bit integer types and for Float and Double; the 8-bit
     * types leave it false.
     */
    public boolean numeric;

    public boolean stringType;

    public boolean padded;

    public boolean error;

    public final int mode;

    /**
     * Names must match the case labels in setDataType and updateBytes exactly, since both switch
     * on the string.
     */
    public final ArrayList typeNames = new ArrayList();
    public final ArrayList charsetNames = new ArrayList();

    /**
     * Null after empty input, a parse error or a hex pattern; otherwise holds the encoded value.
     */
    public byte[] bytes;

    public ValueEditViewModel(int mode) {
        this.mode = mode;
        typeNames.add("Hex Bytes");
        typeNames.add("String");
        typeNames.add("Signed Int8");
        typeNames.add("Unsigned Int8");
        typeNames.add("Signed Int16");
        typeNames.add("Unsigned Int16");
        typeNames.add("Signed Int32");
        typeNames.add("Unsigned Int32");
        typeNames.add("Signed Int64");
        typeNames.add("Unsigned Int64");
        typeNames.add("Float");
        typeNames.add("Double");
        Collections.addAll(charsetNames, AppUtils.getEncodingNames());
        // charsetNames must be filled before this line; an empty encoding list would make get(0)
        // throw.
        charsetName = (CharSequence) charsetNames.get(0);
        // Runs the type switch once, so the flags start in the Hex Bytes state; input is still
        // null, so updateBytes returns early with an empty result.
        setDataType("Hex Bytes");
    }

    // Only in mode 1 may hex input contain pattern characters
    public final boolean hasRegexChars() {
        if (mode != 1) return false;
        CharSequence input = this.input;
        if (TextUtils.isEmpty(input))
            return false;
        int len = input.length();
        // Returns true at the first ( ) [ ] ? or | found. Hex digits and spaces never match, so
        // "AB ?? CD" is true and "AB CD" is false.
        for (int i = 0; i < len; i = i + 1) {
            char c = input.charAt(i);
            switch (c) {
                case '(':
                case ')':
                case '[':
                case ']':
                case '?':
                case '|':
                    return true;
                default:
                    if (Character.isWhitespace(c))
                        break;
            }
        }
        return false;
    }

    public final void updateBytes() {
        // Resets bytes, error and result first, so neither an early return nor a thrown parse
        // error leaves the previous value's bytes in place.
        this.bytes = null;
        this.error = false;
        this.result = "";
        try {
            CharSequence input = this.input;
            // Empty or null input stops here with an empty result and error false.
            if (TextUtils.isEmpty(input))
                return;
            switch (dataType.toString()) {
                case "Unsigned Int8": {
                    int num = Integer.parseInt(input.toString().trim());
                    // Parsed as an int and range checked by hand. For example, 200 is stored as
                    // (byte)200, the single byte 0xC8. A value of 256 or -1 throws the "Value out"
                    // message, which the catch turns into the out-of-range text.
                    if (num >= 0 && num < 256) {
                        this.result = AppUtils.bytesToHexSpaced(
                                this.bytes = new byte[]{(byte) num},
                                1
                        );
                    } else
                        throw new NumberFormatException("Value out of range.");
                    break;
                }
                // Byte.parseByte does its own range check and accepts -128 to 127.
                case "Signed Int8":
                    this.result = AppUtils.bytesToHexSpaced(
                            this.bytes = new byte[]{Byte.parseByte(input.toString().trim())},
                            1
                    );
                    break;
                case "Unsigned Int16": {
                    int num = Integer.parseInt(input.toString().trim());
                    if (num >= 0 && num < 65536) {
                        // Example: 65535 casts to short -1 and becomes FF FF in either order. 258
                        // becomes 01 02 big-endian and 02 01 little-endian.
                        final byte[] bytes = this.bytes = new byte[2];
                        ByteBuffer.wrap(bytes)
                                .order(this.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN)
                                .putShort((short) num);
                        this.result = AppUtils.bytesToHexSpaced(bytes, bytes.length);
                    } else
                        throw new NumberFormatException("Value out of range.");
                    break;
                }
                case "Signed Int16": {
                    final short num = Short.parseShort(input.toString().trim());
                    final byte[] bytes = this.bytes = new byte[2];
                    ByteBuffer.wrap(bytes)
                            .order(this.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN)
                            .putShort(num);
                    this.result = AppUtils.bytesToHexSpaced(bytes, bytes.length);
                    break;
                }
                case "Signed Int32": {
                    final int num = Integer.parseInt(input.toString().trim());
                    final byte[] bytes = this.bytes = new byte[4];
                    ByteBuffer.wrap(bytes)
                            .order(this.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN)
                            .putInt(num);
                    this.result = AppUtils.bytesToHexSpaced(bytes, bytes.length);
                    break;
                }
                case "Unsigned Int32": {
                    final int num = AppUtils.parseUnsignedInt(input.toString().trim());
                    final byte[] bytes = this.bytes = new byte[4];
                    ByteBuffer.wrap(bytes)
                            .order(this.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN)
                            .putInt(num);
                    this.result = AppUtils.bytesToHexSpaced(bytes, bytes.length);
                    break;
                }
                case "Signed Int64": {
                    final long num = Long.parseLong(input.toString().trim());
                    final byte[] bytes = this.bytes = new byte[8];
                    ByteBuffer.wrap(bytes)
                            .order(this.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN)
                            .putLong(num);
                    this.result = AppUtils.bytesToHexSpaced(bytes, bytes.length);
                    break;
                }
                case "Unsigned Int64": {
                    final long num = AppUtils.parseUnsignedLong(input.toString().trim());
                    final byte[] bytes = this.bytes = new byte[8];
                    ByteBuffer.wrap(bytes)
                            .order(this.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN)
                            .putLong(num);
                    this.result = AppUtils.bytesToHexSpaced(bytes, bytes.length);;
                    break;
                }
                case "Float": {
                    // Float and Double write their IEEE 754 bit pattern; for example, 1.0f is 3F
                    // 80 00 00 big-endian and 00 00 80 3F little-endian.
                    final float num = Float.parseFloat(input.toString().trim());
                    final byte[] bytes = this.bytes = new byte[4];
                    ByteBuffer.wrap(bytes)
                            .order(this.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN)
                            .putFloat(num);
                    this.result = AppUtils.bytesToHexSpaced(bytes, bytes.length);
                    break;
                }
                case "Double": {
                    final double num = Double.parseDouble(input.toString().trim());
                    final byte[] bytes = this.bytes = new byte[8];
                    ByteBuffer.wrap(bytes)
                            .order(this.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN)
                            .putDouble(num);
                    this.result = AppUtils.bytesToHexSpaced(bytes, bytes.length);
                    break;
                }
                case "String": {
                    // The byte count depends on the charset: "é" gives two bytes in UTF-8 and one
                    // in ISO-8859-1. An unknown charset name throws and ends in the invalid-format
                    // message.
                    final byte[] bytes = this.bytes = input.toString()
                            .getBytes(Charset.forName(this.charsetName.toString()));
                    this.result = AppUtils.bytesToHexSpaced(bytes, bytes.length);
                    break;
                }
                case "Hex Bytes": {
                    // hasRegexChars is always false outside mode 1, so other modes parse the text
                    // as literal hex.
                    if (this.hasRegexChars()) {
                        // Only validates the pattern; a pattern has no fixed bytes
                        HexParser.compile(input.toString());
                        this.bytes = null;
                        this.result = input;
                    } else {
                        final byte[] bytes = this.bytes = AppUtils.parseHex(input.toString());
                        this.result = AppUtils.bytesToHexSpaced(bytes, bytes.length);
                    }
                    break;
                }
            }
        } catch (Exception e) {
            SpannableString string;
            // HexParseException text is shown as is. Other errors whose message starts with "Value
            // out" get the out-of-range string, and everything else, including a null message,
            // gets the invalid-format string.
            if (e instanceof HexParseException) {
                string = new SpannableString(e.getMessage());
            } else if (e.getMessage() != null && e.getMessage().startsWith("Value out")) {
                string = new SpannableString(AppUtils.getString2(R.string.out_of_range));
            } else
                string = new SpannableString(AppUtils.getString2(R.string.invalid_value_format));
            // The accent colour covers the whole message, from index 0 to its length.
            string.setSpan(new ForegroundColorSpan(AppUtils.getAccentColor()),
                    0, string.length(), 33
            );
            this.result = string;
            this.error = true;
        } finally {
            // Runs on every path, including the empty-input return and the error case, so
            // observers always hear about the new result.
            notifyPropertyChanged(130);
        }
    }

    public final void setPadded(boolean arg) {
        // Only a real change is stored and announced, which lets setDataType call this on every
        // type switch.
        if (arg != this.padded) {
            this.padded = arg;
            notifyPropertyChanged(156);
        }
    }

    public final void setInput(CharSequence arg) {
        // arg must not be null, since equals is called on it. Text equal to the current input
        // causes no notification and no reconversion.
        if (!arg.equals(this.input)) {
            this.input = arg;
            notifyPropertyChanged(169);
            updateBytes();
        }
    }

    public final void setDataType(CharSequence arg) {
        if (!arg.equals(this.dataType)) {
            this.dataType = arg;
            // Each branch sets stringType, padded and numeric for the new type and notifies only
            // the flags that change; padded is true only for String.
            switch (arg.toString()) {
                case "Hex Bytes":
                    if (stringType) {
                        stringType = false;
                        notifyPropertyChanged(15);
                    }
                    setPadded(false);
                    if (numeric) {
                        numeric = false;
                        notifyPropertyChanged(10);
                    }
                    break;
                case "String":
                    final boolean stype = true;
                    if (stype != stringType) {
                        stringType = stype;
                        notifyPropertyChanged(15);
                    }
                    setPadded(true);
                    if (numeric) {
                        numeric = false;
                        notifyPropertyChanged(10);
                    }
                    break;
                case "Signed Int16":
                case "Unsigned Int16":
                case "Signed Int32":
                case "Unsigned Int32":
                case "Unsigned Int64":
                case "Signed Int64":
                case "Float":
                case "Double":
                    if (true != numeric) {
                        numeric = true;
                        notifyPropertyChanged(10);
                    }
                    if (stringType) {
                        stringType = false;
                        notifyPropertyChanged(15);
                    }
                    setPadded(false);
                    break;
                // The 8-bit types clear all three flags, the same flag state as Hex Bytes.
                case "Signed Int8":
                case "Unsigned Int8":
                    if (numeric) {
                        numeric = false;
                        notifyPropertyChanged(10);
                    }
                    if (stringType) {
                        stringType = false;
                        notifyPropertyChanged(15);
                    }
                    setPadded(false);
                    break;
            }
            // After the flags, the type change itself is announced and the current input is
            // converted again. Switching from Signed Int16 to Float, for example, re-encodes the
            // same text.
            notifyPropertyChanged(174);
            updateBytes();
        }
    }
}
