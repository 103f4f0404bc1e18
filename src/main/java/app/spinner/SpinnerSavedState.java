/*
 * Saved view state for a spinner that adds one checked flag, written after the superclass state as
 * a single byte, 1 or 0. CREATOR, a ProfileCreator, rebuilds instances from a parcel.
 */
package app.spinner;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import app.connection.ProfileCreator;

public final class SpinnerSavedState extends View.BaseSavedState {

    public boolean checked;
    public static final Parcelable.Creator<SpinnerSavedState> CREATOR = new ProfileCreator(7);

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeByte((byte) (checked ? 1 : 0));
    }

    public SpinnerSavedState(Parcelable parcelable) {
        super(parcelable);
    }
}
