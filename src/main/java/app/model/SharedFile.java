package app.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import app.connection.ProfileCreator;

import java.util.UUID;

/**
 * A shared file identified by ID, name and Uri that can be passed in a Parcel.
 */
public final class SharedFile implements Parcelable {
    /**
     * Unique ID of this shared file.
     */
    public String id;

    /**
     * Uri of the shared file.
     */
    public Uri uri;

    /**
     * Name of the shared file.
     */
    public String name;

    /**
     * Constructs a new {@link SharedFile}.
     *
     * @param uri  Uri.
     * @param name Name.
     */
    public SharedFile(Uri uri, String name) {
        // A random UUID is used as the ID when none is supplied.
        this(UUID.randomUUID().toString(), name, uri);
    }

    /**
     * Constructs a new {@link SharedFile}.
     *
     * @param id   Unique ID.
     * @param name Name.
     * @param uri  Uri.
     */
    public SharedFile(String id, String name, Uri uri) {
        this.id = id;
        this.name = name;
        this.uri = uri;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The write order is ID, name, Uri, then flags; whatever reads this Parcel must read in
        // that same order.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeParcelable(uri, flags);
        // This is the field flags, not the flags parameter passed to writeParcelable just above.
        dest.writeInt(this.flags);
    }

    public int flags;

    public static final Creator<SharedFile> CREATOR = new ProfileCreator(9);
}
