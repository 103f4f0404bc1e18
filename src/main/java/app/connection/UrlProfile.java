/*
 * Holds a URL-based connection, made of the address, the credentials and a display label, and
 * passes it through Parcels as five strings in a fixed order. When parsed from a SharedFile, the
 * address is rebuilt from the shared URI's scheme, authority and path, the credentials are taken
 * from its query, and the label is the caller's. CREATOR is ProfileCreator kind 1.
 */
package app.connection;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import app.model.SharedFile;

import com.dratenex.protect.NativeUtil;

import androidx.databinding.BaseObservable;

public final class UrlProfile extends BaseObservable implements Parcelable {
    public final String name;
    public String uri;
    public String username;
    public String password;
    public String label;

    static {
        NativeUtil.classesInit0(230);
    }

    public static final Creator<UrlProfile> CREATOR = new ProfileCreator(1);

    public UrlProfile() {
        this.uri = "";
        this.username = "";
        this.password = "";
        this.label = "";
        this.name = "";
    }

    public UrlProfile(Parcel parcel) {
        this.uri = "";
        this.username = "";
        this.password = "";
        this.label = "";
        this.name = parcel.readString();
        this.uri = parcel.readString();
        this.username = parcel.readString();
        this.password = parcel.readString();
        this.label = parcel.readString();
    }

    public UrlProfile(SharedFile sharedFile, String label) {
        this.uri = "";
        this.username = "";
        this.password = "";
        this.label = "";
        Uri uri = sharedFile.uri;
        this.name = sharedFile.id;
        // keeps scheme, authority and path; the query is dropped
        this.uri = new Uri.Builder()
                .scheme(uri.getScheme())
                .encodedAuthority(uri.getAuthority())
                .encodedPath(uri.getPath())
                .build()
                .toString();
        String username = uri.getQueryParameter("username");
        this.username = username != null ? username : "";
        String password = uri.getQueryParameter("password");
        this.password = password != null ? password : "";
        // The label is the caller's second argument, not part of the URI.
        this.label = label;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The order the Parcel constructor reads back.
        parcel.writeString(this.name);
        parcel.writeString(this.uri);
        parcel.writeString(this.username);
        parcel.writeString(this.password);
        parcel.writeString(this.label);
    }
}
