package app.session;

import android.os.Parcel;
import android.os.Parcelable;

import app.connection.ProfileCreator;

import com.dratenex.protect.NativeUtil;

import androidx.databinding.BaseObservable;

/**
 * One saved command of the editor's run list (a row of the `commands` table); one id is one command,
 * and the parcel holds the fields in the constructor's order.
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

    public final int hashCode() {
        // The id alone, as equals compares it.
        return name == null ? 0 : name.hashCode();
    }

    public final int describeContents() {
        return 0;
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        // In the constructor's order; ProfileCreator 24 reads them back the same way.
        parcel.writeString(name);
        parcel.writeString(value);
        parcel.writeString(tag);
        parcel.writeString(label);
        parcel.writeInt(enabled ? 1 : 0);
        parcel.writeInt(startIndex);
        parcel.writeInt(endIndex);
    }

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

    public final void setMode(int viAttachedModes) {
        // The run mode (0 new session, 1 current session, 2 subprocess window, 3 in place).
        if (startIndex != viAttachedModes) {
            startIndex = viAttachedModes;
            notifyPropertyChanged(174);
        }
    }

    /**
     * One command is one id: an edited copy matches the entry it was made from.
     */
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        return object instanceof SavedState && java.util.Objects.equals(name, ((SavedState) object).name);
    }

    public static final Parcelable.Creator<SavedState> CREATOR;
}
