/*
 * Rebuilds a TextSavedState in the order writeToParcel writes it: base state, start, end, then the
 * active flag as an int. A change to either order must be matched in the other.
 */
package app.commons.hex;

import android.os.Parcel;
import android.os.Parcelable;

public final class SavedStateCreator implements Parcelable.Creator<TextSavedState> {
    @Override
    public final TextSavedState createFromParcel(Parcel parcel) {
        TextSavedState state = new TextSavedState(parcel);
        state.start = parcel.readLong();
        state.end = parcel.readLong();
        // Any nonzero int reads as true.
        state.active = parcel.readInt() != 0;
        return state;
    }

    @Override
    public final TextSavedState[] newArray(int size) {
        return new TextSavedState[size];
    }
}
