/*
 * Holds one FTP connection's settings as public, mutable strings and a passive-mode flag, and
 * carries them between components as a Parcelable. A profile is built in one of three ways: blank
 * with defaults, rebuilt from a Parcel, or parsed from a SharedFile whose URI gives host, port and
 * path and whose query carries the credentials, passive mode and charset. writeToParcel and the
 * Parcel constructor must keep the same field order and types. CREATOR is the ArchiveEntryCreator
 * of kind 28, which Android uses to rebuild instances.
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

public final class FtpProfile extends BaseObservable implements Parcelable {
    /**
     * Final: the SharedFile id for a parsed profile, the empty string for a blank one, and
     * whatever the parcel holds when unparcelled.
     */
    public final String name;
    public String host;
    public String port;
    public String username;
    public String password;
    public String path;
    public String remoteDir;
    public String charset;
    public boolean passive;

    static {
        NativeUtil.classesInit0(246);
    }

    public static final Creator<FtpProfile> CREATOR = new ArchiveEntryCreator(28);

    public FtpProfile() {
        this.host = "";
        this.port = "21";
        this.username = "";
        this.password = "";
        this.path = "";
        this.remoteDir = "";
        this.charset = "UTF-8";
        this.passive = true;
        this.name = "";
    }

    public FtpProfile(Parcel parcel) {
        this.host = "";
        this.port = "21";
        this.username = "";
        this.password = "";
        this.path = "";
        this.remoteDir = "";
        this.charset = "UTF-8";
        this.passive = true;
        // The reads below overwrite every default set above, so the defaults never survive
        // unparcelling; a null written into the parcel comes back as null, not as the default.
        this.name = parcel.readString();
        this.host = parcel.readString();
        this.port = parcel.readString();
        this.username = parcel.readString();
        this.password = parcel.readString();
        this.path = parcel.readString();
        this.remoteDir = parcel.readString();
        this.charset = parcel.readString();
        // passive travels as one byte, 1 or 0, and any nonzero byte reads as true.
        this.passive = parcel.readByte() != 0;
    }

    public FtpProfile(SharedFile sharedFile, String remoteDir) {
        this.host = "";
        this.port = "21";
        this.username = "";
        this.password = "";
        this.path = "";
        this.remoteDir = "";
        this.charset = "UTF-8";
        this.passive = true;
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
        this.path = uri.getPath();
        this.remoteDir = remoteDir;
        String passive = uri.getQueryParameter("passive");
        // A blank profile starts passive, but a parsed one is passive only when the query has a
        // passive value other than "0": "passive=1" or "passive=yes" give true, while "passive=0"
        // or no key give false.
        this.passive = (passive == null || passive.equals("0")) ? false : true;
        String charset = uri.getQueryParameter("charset");
        // Only a missing key falls back to UTF-8; an empty value such as "charset=" stays empty.
        this.charset = charset != null ? charset : "UTF-8";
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
        parcel.writeString(this.path);
        parcel.writeString(this.remoteDir);
        parcel.writeString(this.charset);
        parcel.writeByte(this.passive ? (byte) 1 : (byte) 0);
    }
}
