/*
 * Holds one SFTP connection's settings, including an optional private key and its passphrase, and
 * passes them through Parcels. A profile is blank with port "22", rebuilt from a Parcel, or parsed
 * from a SharedFile URI. That URI's host, port and path give the address, and its query carries
 * the credentials, the compression flag, the key and the passphrase. The parcel layout is seven
 * strings, two flag bytes and two more strings, written and read in the same order. CREATOR is
 * ProfileCreator kind 0, which calls the Parcel constructor.
 */
package app.connection;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.model.SharedFile;
import app.notify.Messages;

import com.dratenex.protect.NativeUtil;

import androidx.databinding.BaseObservable;

public final class SftpProfile extends BaseObservable implements Parcelable {
    public final String name;
    public String host;
    public String port;
    public String username;
    public String password;
    public String path;
    public String remoteDir;
    /**
     * No constructor gives compression an explicit default, so it starts false until the parcel or
     * the URI sets it.
     */
    public boolean compression;
    public boolean usePrivateKey;
    public String privateKey;
    public String passphrase;

    static {
        NativeUtil.classesInit0(232);
    }

    public static final Creator<SftpProfile> CREATOR = new ProfileCreator(0);

    public SftpProfile() {
        this.host = "";
        this.port = "22";
        this.username = "";
        this.password = "";
        this.path = "";
        this.remoteDir = "";
        this.usePrivateKey = false;
        this.privateKey = "";
        this.passphrase = "";
        this.name = "";
    }

    public SftpProfile(Parcel parcel) {
        this.host = "";
        this.port = "22";
        this.username = "";
        this.password = "";
        this.path = "";
        this.remoteDir = "";
        this.usePrivateKey = false;
        this.privateKey = "";
        this.passphrase = "";
        // Each default assigned above is replaced by what the parcel holds.
        this.name = parcel.readString();
        this.host = parcel.readString();
        this.port = parcel.readString();
        this.username = parcel.readString();
        this.password = parcel.readString();
        this.path = parcel.readString();
        this.remoteDir = parcel.readString();
        // The two flag bytes sit between remoteDir and the key strings; moving either one out of
        // step with writeToParcel shifts every later field.
        this.compression = parcel.readByte() != 0;
        this.usePrivateKey = parcel.readByte() != 0;
        this.privateKey = parcel.readString();
        this.passphrase = parcel.readString();
    }

    public SftpProfile(SharedFile sharedFile, String remoteDir) {
        this.host = "";
        this.port = "22";
        this.username = "";
        this.password = "";
        this.path = "";
        this.remoteDir = "";
        this.usePrivateKey = false;
        this.privateKey = "";
        this.passphrase = "";
        Uri uri = sharedFile.uri;
        this.name = sharedFile.id;
        String host = uri.getHost();
        this.host = host != null ? host : "";
        // getPort() returns -1 when the URI has no explicit port
        int port = uri.getPort();
        // An explicit port such as 2222 is kept as text; without one the port becomes empty rather
        // than the blank profile's "22".
        this.port = port != -1 ? Messages.formatInt(port, "") : "";
        String username = uri.getQueryParameter("username");
        this.username = username != null ? username : "";
        String password = uri.getQueryParameter("password");
        this.password = password != null ? password : "";
        String path = uri.getPath();
        this.path = path != null ? path : "";
        this.remoteDir = remoteDir;
        String compression = uri.getQueryParameter("compression");
        // Any compression value other than "0" turns it on, so "compression=1" and
        // "compression=true" both give true; a missing key gives false.
        this.compression = (compression == null || compression.equals("0")) ? false : true;
        String privateKeyParam = uri.getQueryParameter("privateKey");
        if (!TextUtils.isEmpty(privateKeyParam)) {
            // getQueryParameter has already decoded the value once, and Uri.decode decodes it
            // again, so %-sequences left after the first pass become plain characters.
            this.privateKey = Uri.decode(privateKeyParam);
        } else {
            this.privateKey = "";
        }
        // usePrivateKey is not read from the URI: it is true exactly when a non-empty key was
        // found.
        this.usePrivateKey = !TextUtils.isEmpty(this.privateKey);
        String passphrase = uri.getQueryParameter("passphrase");
        // The passphrase is taken as given, whether or not a key is present.
        this.passphrase = passphrase != null ? passphrase : "";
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
        parcel.writeByte(this.compression ? (byte) 1 : (byte) 0);
        parcel.writeByte(this.usePrivateKey ? (byte) 1 : (byte) 0);
        parcel.writeString(this.privateKey);
        parcel.writeString(this.passphrase);
    }
}
