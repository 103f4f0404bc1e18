/*
 * Parcelable holding a label string and a byte array. The Parcel constructor reads the label first
 * and the bytes second, so writeToParcel has to write them in that same order. CREATOR is built in
 * the static block.
 */
package app.ui;

import app.archive.ArchiveEntryCreator;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratenex.protect.NativeUtil;

public final class ParcelableBlob implements Parcelable {
    public static final Parcelable.Creator<ParcelableBlob> CREATOR;
    public final String label;
    public final byte[] payload;

    static {
        NativeUtil.classesInit0(91);
        CREATOR = new ArchiveEntryCreator(10);
    }

    public ParcelableBlob(String str, byte[] bArr) {
        this.label = str;
        this.payload = bArr;
    }

    public ParcelableBlob(Parcel parcel) {
        this.label = parcel.readString();
        // createByteArray gives null when a null array was written, so payload may be null.
        this.payload = parcel.createByteArray();
    }

    @Override // android.os.Parcelable
    public final native int describeContents();

    @Override // android.os.Parcelable
    public final native void writeToParcel(Parcel dest, int flags);
}
