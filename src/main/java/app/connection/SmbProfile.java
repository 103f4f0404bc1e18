/*
 * Holds one SMB share's connection settings, with a display label, a domain, and SMB3 and
 * encryption flags, and moves them through Parcels. Besides the blank and Parcel constructors, it
 * parses a SharedFile URI. Host, port and path come from the URI itself; username, password,
 * domain and both flags come from its query; the label comes from the caller's share argument. The
 * two flags travel as ints rather than bytes. CREATOR is ArchiveEntryCreator kind 29.
 */
package app.connection;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import app.archive.ArchiveEntryCreator;
import app.model.SharedFile;
import app.notify.Messages;

import com.dratenex.protect.NativeUtil;

import androidx.databinding.BaseObservable;

public final class SmbProfile extends BaseObservable implements Parcelable {
    public final String name;
    public String host;
    public String port;
    public String username;
    public String password;
    public String label;
    public String domain;
    public String path;
    public boolean smb3;
    /**
     * encryption has no explicit default and starts false in the blank constructor.
     */
    public boolean encryption;

    static {
        NativeUtil.classesInit0(228);
    }

    public static final Creator<SmbProfile> CREATOR = new ArchiveEntryCreator(29);

    public SmbProfile() {
        this.host = "";
        // The blank port is empty, where the FTP and SFTP profiles start with a fixed port.
        this.port = "";
        this.username = "";
        this.password = "";
        this.label = "";
        this.domain = "";
        this.path = "";
        this.smb3 = true;
        this.name = "";
    }

    /**
     * Reads name, host, port, username, password, label, domain, path, smb3 and encryption in that
     * order. The writer must match this sequence.
     */
    public SmbProfile(Parcel parcel) {
        this.host = "";
        this.port = "";
        this.username = "";
        this.password = "";
        this.label = "";
        this.domain = "";
        this.path = "";
        // Default values, replaced by the flags read from the parcel below.
        this.smb3 = true;
        this.name = parcel.readString();
        this.host = parcel.readString();
        this.port = parcel.readString();
        this.username = parcel.readString();
        this.password = parcel.readString();
        this.label = parcel.readString();
        this.domain = parcel.readString();
        this.path = parcel.readString();
        // Any nonzero int reads as true for both flags.
        this.smb3 = parcel.readInt() != 0;
        this.encryption = parcel.readInt() != 0;
    }

    public SmbProfile(SharedFile sharedFile, String share) {
        this.host = "";
        this.port = "";
        this.username = "";
        this.password = "";
        this.label = "";
        this.domain = "";
        this.path = "";
        this.smb3 = true;
        Uri uri = sharedFile.uri;
        this.name = sharedFile.id;
        String host = uri.getHost();
        this.host = host != null ? host : "";
        // getPort() returns -1 when the URI has no explicit port
        int port = uri.getPort();
        this.port = port != -1 ? Messages.formatInt(port, "") : "";
        String username = uri.getQueryParameter("username");
        this.username = username != null ? username : "";
        String password = uri.getQueryParameter("password");
        this.password = password != null ? password : "";
        String path = uri.getPath();
        this.path = path != null ? path : "";
        // The label comes from the caller, not from the URI.
        this.label = share;
        String domain = uri.getQueryParameter("domain");
        this.domain = domain != null ? domain : "";
        // getBooleanQueryParameter gives false for "false" or "0" in any case, true for any other
        // value, and the false default when the key is absent. A URI without smb3 therefore turns
        // off the true set above.
        this.smb3 = uri.getBooleanQueryParameter("smb3", false);
        this.encryption = uri.getBooleanQueryParameter("encryption", false);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The order the Parcel constructor reads back.
        parcel.writeString(this.name);
        parcel.writeString(this.host);
        parcel.writeString(this.port);
        parcel.writeString(this.username);
        parcel.writeString(this.password);
        parcel.writeString(this.label);
        parcel.writeString(this.domain);
        parcel.writeString(this.path);
        parcel.writeInt(this.smb3 ? 1 : 0);
        parcel.writeInt(this.encryption ? 1 : 0);
    }
}
