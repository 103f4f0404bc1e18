/*
 * Pairs a Charset with a display name, where a second entry named with -BOM appended shares the
 * same charset. Class initialization fills ENCODINGS, an insertion-ordered map keyed by name, with
 * UTF-8, UTF-16LE, UTF-16BE, UTF-32LE and UTF-32BE each followed by its -BOM twin, then every
 * other charset the runtime reports. Equality, hashing and parceling use only the name, so UTF8
 * and UTF8_BOM are unequal despite sharing a charset.
 */
package app.files;

import android.os.Parcel;
import android.os.Parcelable;

import app.connection.ProfileCreator;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;

public final class TextEncoding implements Parcelable {
    public TextEncoding(Charset charset, String charsetName) {
        this.charset = charset;
        this.charsetName = charsetName;
    }

    public final Charset charset;

    public final String charsetName;

    public static final LinkedHashMap ENCODINGS;

    public static final TextEncoding UTF8;

    public static final TextEncoding UTF8_BOM;

    public static final TextEncoding UTF16LE_BOM;

    public static final TextEncoding UTF16BE_BOM;

    public static final TextEncoding UTF32LE_BOM;

    public static final TextEncoding UTF32BE_BOM;

    public static final Creator<TextEncoding> CREATOR;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) return true;
        if (object != null) {
            if (TextEncoding.class == object.getClass()) {
                final TextEncoding charsetInfo = (TextEncoding) object;
                return charsetName.equals(charsetInfo.charsetName);
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return charsetName.hashCode();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(charsetName);
    }

    static {
        final Charset defaultCharset = StandardCharsets.UTF_8;
        UTF8 = new TextEncoding(defaultCharset, defaultCharset.name());
        ENCODINGS = new LinkedHashMap();
        ENCODINGS.put(defaultCharset.name(), UTF8);

        // Concatenation calls Charset.toString, which returns the canonical name, so the key is
        // UTF-8-BOM, the same form the UTF-32 entries build with name().
        TextEncoding charsetInfo = new TextEncoding(defaultCharset,
                defaultCharset + "-BOM");
        ENCODINGS.put(defaultCharset + "-BOM", charsetInfo);
        UTF8_BOM = charsetInfo;

        final Charset utf16le = StandardCharsets.UTF_16LE;
        ENCODINGS.put(utf16le.name(), new TextEncoding(utf16le, utf16le.name()));
        charsetInfo = new TextEncoding(utf16le,
                utf16le + "-BOM");
        ENCODINGS.put(utf16le + "-BOM", charsetInfo);
        UTF16LE_BOM = charsetInfo;

        final Charset utf16be = StandardCharsets.UTF_16BE;
        ENCODINGS.put(utf16be.name(), new TextEncoding(utf16be, utf16be.name()));
        charsetInfo = new TextEncoding(utf16be,
                utf16be + "-BOM");
        ENCODINGS.put(utf16be + "-BOM", charsetInfo);
        UTF16BE_BOM = charsetInfo;

        // UTF-32 charsets are not in StandardCharsets and are looked up by name; Charset.forName
        // throws if the runtime lacks one, which fails class initialization.
        final Charset utf32le = Charset.forName("UTF-32LE");
        ENCODINGS.put(utf32le.name(), new TextEncoding(utf32le, utf32le.name()));
        charsetInfo = new TextEncoding(utf32le,
                utf32le.name() + "-BOM");
        ENCODINGS.put(utf32le.name() + "-BOM", charsetInfo);
        UTF32LE_BOM = charsetInfo;

        final Charset utf32be = Charset.forName("UTF-32BE");
        ENCODINGS.put(utf32be.name(), new TextEncoding(utf32be, utf32be.name()));
        charsetInfo = new TextEncoding(utf32be,
                utf32be.name() + "-BOM");
        ENCODINGS.put(utf32be.name() + "-BOM", charsetInfo);
        UTF32BE_BOM = charsetInfo;

        // availableCharsets is sorted by canonical name, so the remaining entries follow the UTF
        // group alphabetically.
        for (Charset charset : Charset.availableCharsets().values()) {
            final String name = charset.name();
            // Skipping names added above keeps put from replacing those instances, so the value
            // stored under UTF-8 stays the same object as UTF8; generic UTF-16 and UTF-32 are left
            // out entirely.
            switch (name) {
                case "UTF-32LE":
                case "UTF-32BE":
                case "UTF-8":
                case "UTF-16LE":
                case "UTF-16BE":
                case "UTF-16":
                case "UTF-32":
                    continue;
                default:
                    break;
            }

            ENCODINGS.put(name, new TextEncoding(charset, name));
        }

        CREATOR = new ProfileCreator(2);
    }
}
