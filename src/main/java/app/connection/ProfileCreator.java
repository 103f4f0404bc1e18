/*
 * Rebuilds parcelled objects for Parcelable CREATOR fields, picking the type from the index given
 * at construction: 0 for SftpProfile, 1 for UrlProfile, 9 for SharedFile and 24 for SavedState.
 * createFromParcel and newArray must cover the same indexes, and both throw
 * UnsupportedOperationException for any other index.
 */
package app.connection;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratenex.protect.NativeUtil;

public final class ProfileCreator implements Parcelable.Creator {
    public final int index;

    static {
        NativeUtil.classesInit0(225);
    }

    public ProfileCreator(int index) {
        this.index = index;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        switch (this.index) {
            case 0:
                return new SftpProfile(parcel);
            case 1:
                return new UrlProfile(parcel);
            // Java evaluates constructor arguments left to right, so the two strings and the Uri
            // are read in stream order, and the flags int is read after them.
            case 9: {
                // SharedFile writes id, name, uri, then its flags.
                app.model.SharedFile file = new app.model.SharedFile(parcel.readString(), parcel.readString(),
                        (android.net.Uri) parcel.readParcelable(android.net.Uri.class.getClassLoader()));
                file.flags = parcel.readInt();
                return file;
            }
            // Four strings, then a boolean stored as an int where nonzero means true, then two
            // ints, all consumed in argument order.
            case 24:
                // A saved command (SavedState) as its writeToParcel wrote it.
                return new app.session.SavedState(parcel.readString(), parcel.readString(), parcel.readString(),
                        parcel.readString(), parcel.readInt() != 0, parcel.readInt(), parcel.readInt());
            default:
                throw new UnsupportedOperationException("ProfileCreator kind " + this.index);
        }
    }

    @Override
    public final Object[] newArray(int size) {
        // Each array type follows the same index as createFromParcel, so a parcelled list of one
        // kind gets a correctly typed array.
        switch (this.index) {
            case 0:
                return new SftpProfile[size];
            case 1:
                return new UrlProfile[size];
            case 9:
                return new app.model.SharedFile[size];
            case 24:
                return new app.session.SavedState[size];
            default:
                throw new UnsupportedOperationException("ProfileCreator kind " + this.index);
        }
    }
}
