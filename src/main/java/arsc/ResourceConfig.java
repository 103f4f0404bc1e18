/*
 * Wraps the bytes of a configuration record taken from a type chunk and decodes its fields by
 * fixed offset. ResourceTable picks among configurations using language, country, density and the
 * sdk version at offset 24. toString turns every non-zero field into a qualifier and joins them
 * with '-', in resource directory order. For example, language "en", density 320 and sdk 21 give
 * "en-xhdpi-v21".
 */
package arsc;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * The configuration (ResTable_config) a type chunk's values apply to, kept as its raw bytes.
 * toString gives the qualifiers in resource directory form, such as "en-rUS" or "night-xhdpi".
 */
public final class ResourceConfig {
    public final byte[] raw;
    public final ByteBuffer buffer;

    public ResourceConfig(byte[] raw) {
        this.raw = raw;
        this.buffer = ByteBuffer.wrap(raw).order(ByteOrder.LITTLE_ENDIAN);
    }

    public boolean isDefault() {
        // The loop starts at 4 to skip the record's own size field. A config is therefore default
        // when every qualifier byte is zero, whatever its length.
        for (int i = 4; i < this.raw.length; i++) {
            if (this.raw[i] != 0) {
                return false;
            }
        }
        return true;
    }

    public int u8(int offset) {
        // Reads past the end return 0, meaning unset, so a shorter record simply has no value for
        // the later qualifiers.
        return offset < this.raw.length ? this.raw[offset] & 0xff : 0;
    }

    public int u16(int offset) {
        // Both bytes must lie inside raw; otherwise the result is 0.
        return offset + 1 < this.raw.length ? this.buffer.getShort(offset) & 0xffff : 0;
    }

    public String language() {
        return unpackLanguage(u8(8), u8(9), 'a');
    }

    public String country() {
        return unpackLanguage(u8(10), u8(11), '0');
    }

    public int density() {
        return u16(14);
    }

    public static String unpackLanguage(int b0, int b1, char base) {
        if (b0 == 0) {
            return "";
        }
        // With the high bit clear, the two bytes are the letters themselves; 'e','n' gives "en".
        if ((b0 & 0x80) == 0) {
            return new String(new char[]{(char) b0, (char) b1});
        }
        // three letters packed in 15 bits
        char first = (char) (base + (b1 & 0x1f));
        // Each letter is 5 bits counted from base. The first is the low 5 bits of b1. The second
        // takes the top 3 bits of b1 plus the low 2 bits of b0 as its high part. The third is bits
        // 2 to 6 of b0.
        char second = (char) (base + ((b1 & 0xe0) >> 5) + ((b0 & 0x03) << 3));
        char third = (char) (base + ((b0 & 0x7c) >> 2));
        return new String(new char[]{first, second, third});
    }

    public String text(int offset, int length) {
        StringBuilder sb = new StringBuilder();
        // Stops after length bytes or at the first zero byte, whichever comes first. Each byte
        // becomes one char.
        for (int i = 0; i < length && u8(offset + i) != 0; i++) {
            sb.append((char) u8(offset + i));
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        ArrayList<String> parts = new ArrayList<>();
        if (u16(4) != 0) {
            parts.add("mcc" + u16(4));
        }
        if (u16(6) != 0) {
            parts.add("mnc" + u16(6));
        }
        String language = language();
        String country = country();
        String script = text(36, 4);
        String variant = text(40, 8);
        // A script or variant needs the "b+lang+script+region+variant" form, with "und" when no
        // language is set, as in "b+sr+Latn". Otherwise the "lang-rREGION" form is used, as in
        // "en-rUS".
        if (!script.isEmpty() || !variant.isEmpty()) {
            String locale = "b+" + (language.isEmpty() ? "und" : language);
            locale += script.isEmpty() ? "" : "+" + script;
            locale += country.isEmpty() ? "" : "+" + country;
            locale += variant.isEmpty() ? "" : "+" + variant;
            parts.add(locale);
        } else if (!language.isEmpty()) {
            parts.add(country.isEmpty() ? language : language + "-r" + country);
        }
        int screenLayout = u8(28);
        // One screenLayout byte feeds three qualifiers: bits 0xc0 give direction, 0x0f give size
        // and 0x30 give long.
        add(parts, screenLayout & 0xc0, 0x40, "ldltr", 0x80, "ldrtl");
        if (u16(30) != 0) {
            parts.add("sw" + u16(30) + "dp");
        }
        if (u16(32) != 0) {
            parts.add("w" + u16(32) + "dp");
        }
        if (u16(34) != 0) {
            parts.add("h" + u16(34) + "dp");
        }
        add(parts, screenLayout & 0x0f, 1, "small", 2, "normal", 3, "large", 4, "xlarge");
        add(parts, screenLayout & 0x30, 0x10, "notlong", 0x20, "long");
        add(parts, u8(48) & 0x03, 1, "notround", 2, "round");
        add(parts, u8(49) & 0x03, 1, "nowidecg", 2, "widecg");
        add(parts, u8(49) & 0x0c, 4, "lowdr", 8, "highdr");
        add(parts, u8(12), 1, "port", 2, "land", 3, "square");
        int uiMode = u8(29);
        add(parts, uiMode & 0x0f, 2, "desk", 3, "car", 4, "television", 5, "appliance", 6, "watch", 7, "vrheadset");
        add(parts, uiMode & 0x30, 0x10, "notnight", 0x20, "night");
        int density = density();
        switch (density) {
            case 0:
                break;
            case 120:
                parts.add("ldpi");
                break;
            case 160:
                parts.add("mdpi");
                break;
            case 213:
                parts.add("tvdpi");
                break;
            case 240:
                parts.add("hdpi");
                break;
            case 320:
                parts.add("xhdpi");
                break;
            case 480:
                parts.add("xxhdpi");
                break;
            case 640:
                parts.add("xxxhdpi");
                break;
            case 0xfffe:
                parts.add("anydpi");
                break;
            case 0xffff:
                parts.add("nodpi");
                break;
            default:
                parts.add(density + "dpi");
        }
        add(parts, u8(13), 1, "notouch", 2, "stylus", 3, "finger");
        add(parts, u8(18) & 0x03, 1, "keysexposed", 2, "keyshidden", 3, "keyssoft");
        add(parts, u8(16), 1, "nokeys", 2, "qwerty", 3, "12key");
        add(parts, u8(18) & 0x0c, 4, "navexposed", 8, "navhidden");
        add(parts, u8(17), 1, "nonav", 2, "dpad", 3, "trackball", 4, "wheel");
        // Screen size is written only when both width and height are non-zero.
        if (u16(20) != 0 && u16(22) != 0) {
            parts.add(u16(20) + "x" + u16(22));
        }
        if (u16(24) != 0) {
            parts.add("v" + u16(24));
        }
        return String.join("-", parts);
    }

    /**
     * Adds the name paired with value in pairs (value, name, value, name...), if any.
     */
    public static void add(ArrayList<String> parts, int value, Object... pairs) {
        // The first matching value wins and no match adds nothing. Since no list contains 0, an
        // unset field adds no qualifier.
        for (int i = 0; i < pairs.length; i += 2) {
            if ((Integer) pairs[i] == value) {
                parts.add((String) pairs[i + 1]);
                return;
            }
        }
    }
}
