/*
 * A Parcelable pair of a name and a path; toString is declared native.
 */
package app.archive;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratenex.protect.NativeUtil;

public final class ArchiveRef implements Parcelable {
    public static final Parcelable.Creator<ArchiveRef> CREATOR;

    public final String name;
    public final String path;

    static {
        NativeUtil.classesInit0(74);
        CREATOR = new ArchiveEntryCreator(0);
    }

    /**
     * Either value may be null, since Parcel's writeString and readString carry nulls.
     */
    public ArchiveRef(String name, String path) {
        this.name = name;
        this.path = path;
    }

    /**
     * Reads the name, then the path, in the order writeToParcel writes them. Changing one order
     * requires changing the other.
     */
    public ArchiveRef(Parcel in) {
        this.name = in.readString();
        this.path = in.readString();
    }

    @Override
    public final int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public final native String toString();

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The errors dialog's arguments are written with the screen's saved state.
        dest.writeString(this.name);
        dest.writeString(this.path);
    }
}
