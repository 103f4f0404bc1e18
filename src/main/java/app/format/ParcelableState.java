/*
 * An observable holder of three text fields, a key and an enabled flag that can be written to a
 * Parcel, with ProfileCreator(17) serving as its CREATOR.
 */
package app.format;

import android.os.Parcel;
import android.os.Parcelable;

import app.connection.ProfileCreator;

import androidx.databinding.BaseObservable;

public final class ParcelableState extends BaseObservable implements Parcelable {
    public CharSequence label;
    public String key;
    public CharSequence hint;
    public boolean enabled;
    public CharSequence summary;

    public ParcelableState() {}

    public int describeContents() {
	return 0;
    }

    /**
     * Writes label, hint, enabled as byte 1 or 0, then summary, in that order; key is not written.
     * Label, hint and summary must be non-null because toString is called on each.
     */
    public void writeToParcel(Parcel dest, int flags) {
	dest.writeString(this.label.toString());
	dest.writeString(this.hint.toString());
	dest.writeByte((byte) (this.enabled ? 1 : 0));
	dest.writeString(this.summary.toString());
    }

    public static final Parcelable.Creator<ParcelableState> CREATOR = new ProfileCreator(17);
}
