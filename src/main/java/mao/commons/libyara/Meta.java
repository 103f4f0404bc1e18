/*
 * Carries one YARA rule metadata entry across Android Parcels. writeToParcel writes type,
 * identifier, the int value, the string value and the boolean as an int. The Parcel constructor,
 * reached through CREATOR, reads them back in that same order. Every field is final, so an entry
 * never changes once built.
 */
package mao.commons.libyara;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One metadata entry of a rule: identifier and a value whose type says which field holds it
 * (1 integer, 2 string, 3 boolean, as in YARA's META_TYPE_*).
 */
public class Meta implements Parcelable {
    public final int type;
    public final String identifier;
    public final int intValue;
    public final String stringValue;
    public final boolean boolValue;

    public Meta(int type, String identifier, int intValue, String stringValue, boolean boolValue) {
        this.type = type;
        this.identifier = identifier;
        this.intValue = intValue;
        this.stringValue = stringValue;
        this.boolValue = boolValue;
    }

    /**
     * Reads the five values in exactly the order writeToParcel writes them; reordering either side
     * shifts every later value into the wrong field.
     */
    public Meta(Parcel parcel) {
        type = parcel.readInt();
        identifier = parcel.readString();
        intValue = parcel.readInt();
        stringValue = parcel.readString();
        // The boolean travels as an int, so any nonzero value reads back as true.
        boolValue = parcel.readInt() != 0;
    }

    @Override
    public final String toString() {
        return "Meta{" +
                "type=" + type +
                ", identifier='" + identifier + '\'' +
                ", intValue=" + intValue +
                ", stringValue='" + stringValue + '\'' +
                ", boolValue=" + boolValue +
                '}';
    }

    @Override
    public final int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The write order must match the Parcel constructor above.
        parcel.writeInt(type);
        parcel.writeString(identifier);
        parcel.writeInt(intValue);
        parcel.writeString(stringValue);
        parcel.writeInt(boolValue ? 1 : 0);
    }

    /**
     * Parcelable requires a public static field named CREATOR; the framework calls it to rebuild
     * single entries and to allocate arrays of them.
     */
    public static final Creator<Meta> CREATOR = new Creator<Meta>() {
        @Override
        public Meta createFromParcel(Parcel parcel) {
            return new Meta(parcel);
        }

        @Override
        public Meta[] newArray(int i) {
            return new Meta[i];
        }
    };
}
