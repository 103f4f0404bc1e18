/*
 * Parcelable that holds four int fields of an editor's state and is returned by DiffFragment.a0.
 * Writing to a parcel and describeContents are native, and CREATOR is a ProfileCreator, so reading
 * back is done by that class.
 */
package diff.ui;

import android.os.Parcel;
import android.os.Parcelable;

import app.connection.ProfileCreator;

import com.dratenex.protect.NativeUtil;

/**
 * Parcelable editor state used by the diff fragment.
 */
public final class DiffState
        implements Parcelable {
    public static final Parcelable.Creator<DiffState> CREATOR;
    public int flags;
    public int caretPos;
    public int scrollPos;
    public int wrapMode;

    static {
        NativeUtil.classesInit0(99);
        // CREATOR is assigned after the native init call in the same static block, so it is set
        // before any code can read it from the class.
        CREATOR = new ProfileCreator(21);
    }

    @Override
    public final native int describeContents();

    @Override
    public final native void writeToParcel(Parcel dest, int flags);
}
