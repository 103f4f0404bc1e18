/*
 * Carries the dialog's fields between screens and across process death as a Parcelable, while
 * BaseObservable lets the bound views be notified. Every text value, port included, is a String so
 * it binds directly to a text input.
 */
package state;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.databinding.BaseObservable;

/**
 * The options of one SSH server as the create/edit server dialog shows them. A new server has
 * no id and position -1; an edited one keeps the id and position of its saved profile. The
 * switch (useKey) picks key login, which shows the key and passphrase rows and hides the
 * password row.
 */
public final class EditorState extends BaseObservable implements Parcelable {
    public String id;
    public String host;
    public String port;
    public String username;
    public String password;
    public String privateKey;
    public String passphrase;
    public boolean checked;
    public boolean useKey;
    public int position;

    /**
     * Blank form for a new server: empty strings rather than nulls, port 22 as text, and position
     * -1.
     */
    public EditorState() {
        this.id = "";
        this.host = "";
        this.port = "22";
        this.username = "";
        this.password = "";
        this.privateKey = "";
        this.passphrase = "";
        this.position = -1;
    }

    /**
     * Must read in exactly the order writeToParcel writes, because one mismatch shifts every later
     * field; each boolean travels as a byte where nonzero means true.
     */
    public EditorState(Parcel parcel) {
        this.id = parcel.readString();
        this.host = parcel.readString();
        this.port = parcel.readString();
        this.username = parcel.readString();
        this.password = parcel.readString();
        this.privateKey = parcel.readString();
        this.passphrase = parcel.readString();
        this.checked = parcel.readByte() != 0;
        this.useKey = parcel.readByte() != 0;
        this.position = parcel.readInt();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.host);
        dest.writeString(this.port);
        dest.writeString(this.username);
        dest.writeString(this.password);
        dest.writeString(this.privateKey);
        dest.writeString(this.passphrase);
        dest.writeByte((byte) (this.checked ? 1 : 0));
        dest.writeByte((byte) (this.useKey ? 1 : 0));
        dest.writeInt(this.position);
    }

    /**
     * Android looks up this static CREATOR field to rebuild the state from a Parcel, for example
     * from a saved bundle.
     */
    public static final Parcelable.Creator<EditorState> CREATOR = new Parcelable.Creator<EditorState>() {
        @Override
        public EditorState createFromParcel(Parcel source) {
            return new EditorState(source);
        }

        @Override
        public EditorState[] newArray(int size) {
            // Needed by the Creator contract for parcelling arrays; the slots start null.
            return new EditorState[size];
        }
    };
}
