/*
 * Observable host record holding three strings, sent between components as a Parcelable. The
 * Parcel constructor, writeToParcel and CREATOR must keep the same field order.
 */
package dialog;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.databinding.BaseObservable;

/**
 * One known host as the edit dialog shows it: its name, path and search text. It is passed
 * to the dialog in a Bundle, so it is Parcelable.
 */
public final class DialogHandler extends BaseObservable implements Parcelable {
    public String name;
    public String path;
    public String search;

    /**
     * Starts every field as an empty string, so a new host has no null fields.
     */
    public DialogHandler() {
        this.name = "";
        this.path = "";
        this.search = "";
    }

    /**
     * Reads in the order writeToParcel writes: name, path, search. Reordering either side would
     * put the values into the wrong fields.
     */
    public DialogHandler(Parcel parcel) {
        this.name = parcel.readString();
        this.path = parcel.readString();
        this.search = parcel.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents.
        return 0;
    }

    /**
     * Writes name, path and search in that order, the order the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.path);
        dest.writeString(this.search);
    }

    public static final Parcelable.Creator<DialogHandler> CREATOR = new Parcelable.Creator<DialogHandler>() {
        @Override
        public DialogHandler createFromParcel(Parcel source) {
            // Rebuilds an instance from a parcel through the reading constructor.
            return new DialogHandler(source);
        }

        @Override
        public DialogHandler[] newArray(int size) {
            return new DialogHandler[size];
        }
    };
}
