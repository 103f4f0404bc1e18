/*
 * Holds one matched string from a scan: its identifier, flags, base, offset and matched bytes.
 * Objects travel through Android Parcels, and the Parcel constructor reads the fields back in the
 * same order writeToParcel writes them. formatData turns the bytes into hex or plain text for
 * toString.
 */
package mao.commons.libyara;

import android.os.Parcel;
import android.os.Parcelable;

public class Match implements Parcelable {
    public final String stringIdentifier;
    public final int stringFlags;
    public final long base;
    public final long offset;
    public final byte[] data;

    public Match(String stringIdentifier, int stringFlags, long base, long offset, byte[] data) {
        this.stringIdentifier = stringIdentifier;
        this.stringFlags = stringFlags;
        this.base = base;
        this.offset = offset;
        this.data = data;
    }

    public static final char[] HEX_DIGITS = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};

    /**
     * Returns an empty string when there are no bytes.
     */
    public final String formatData() {
        String ret = "";

        if (data == null) return ret;

        // hex string: print at most 64 bytes
        if ((stringFlags & 2) != 0) {
            int length = data.length > 64 ? 64 : data.length;
            // Three characters per byte is an upper bound, since the last byte has no trailing
            // space.
            StringBuilder builder = new StringBuilder(3 * length);

            for (int i = 0; i < length; i++) {
                byte b = data[i];
                builder.append(HEX_DIGITS[(b >> 4) & 0xf]);
                builder.append(HEX_DIGITS[b & 0xf]);
                if (i < length - 1) builder.append(' ');
            }

            ret = builder.toString();

        } else {
            // Otherwise the raw bytes are decoded with the platform default charset.
            ret = new String(data);
        }

        return ret;
    }

    @Override
    public final String toString() {
        return "Match{" +
                "stringIdentifier='" + stringIdentifier + '\'' +
                ", stringFlags=" + stringFlags +
                ", base=" + base +
                ", offset=" + offset +
                ", data=" + formatData() +
                '}';
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(stringIdentifier);
        parcel.writeInt(stringFlags);
        parcel.writeLong(base);
        parcel.writeLong(offset);
        parcel.writeByteArray(data);
    }

    /**
     * Must read fields in the exact order writeToParcel writes them; a null data array is written
     * and read back as null.
     */
    public Match(Parcel parcel) {
        stringIdentifier = parcel.readString();
        stringFlags = parcel.readInt();
        base = parcel.readLong();
        offset = parcel.readLong();
        data = parcel.createByteArray();
    }

    public static final Creator<Match> CREATOR = new Creator<Match>() {
        @Override
        public Match createFromParcel(Parcel parcel) {
            return new Match(parcel);
        }

        @Override
        public Match[] newArray(int i) {
            return new Match[i];
        }
    };
}
