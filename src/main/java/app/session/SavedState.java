package app.session;

import android.os.Parcel;
import android.os.Parcelable;

import app.connection.ProfileCreator;

import com.dratenex.protect.NativeUtil;

import androidx.databinding.BaseObservable;

/**
 * Plain holder for one saved item; hashing, equality and parcel writing are native, so field order
 * on the parcel is set there, not here.
 */
public final class SavedState
extends BaseObservable implements Parcelable {
    public String value;
    public String tag;
    public boolean enabled;
    public int endIndex;
    public String name;
    public String label;
    public int startIndex;

    public SavedState() {
    }

    public final native int hashCode();

    public final native int describeContents();

    public final native void writeToParcel(Parcel parcel, int flags);

    static  {
        NativeUtil.classesInit0(122);
        // CREATOR is assigned only after the native class init has run in the same static block.
        CREATOR = new ProfileCreator(24);
    }

    /**
     * Stores every argument as given; no range check ties startIndex to endIndex.
     */
    public SavedState(String name, String value, String tag, String label, boolean enabled, int startIndex, int endIndex) {
        this.name = name;
        this.value = value;
        this.tag = tag;
        this.label = label;
        this.enabled = enabled;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    public final native void setMode(int viAttachedModes);

    public final native boolean equals(Object object);

    public static final Parcelable.Creator<SavedState> CREATOR;
}
