/*
 * Saved view state holding two long offsets and an active flag on top of the base View state,
 * written after the base state and read back by SavedStateCreator.
 */
package app.commons.hex;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public final class TextSavedState extends View.BaseSavedState {
    /**
     * Parcel reconstruction finds the creator through this static CREATOR field.
     */
    public static final Parcelable.Creator<TextSavedState> CREATOR = new SavedStateCreator();

    public long start;

    public long end;

    public boolean active;

    @Override
    public final String toString() {
        return "TextView.SavedState{"
            + Integer.toHexString(System.identityHashCode(this))
            + " start=" + start
            + " end=" + end
            + "}";
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // The base state must come first, since SavedStateCreator reads it before the three
        // fields.
        super.writeToParcel(out, flags);

        out.writeLong(start);
        out.writeLong(end);
        out.writeInt(active ? 1 : 0);
    }

    public TextSavedState(Parcelable superState) {
        super(superState);
    }
    /**
     * Reads only the base state; SavedStateCreator fills start, end and active afterwards.
     */
    public TextSavedState(Parcel source) {
        super(source);
    }
}
