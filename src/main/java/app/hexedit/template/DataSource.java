/*
 * Base for template byte sources, either an app asset or a file-system file. Subclasses supply the
 * stream, name, path, time and type, while readBytes and the parcel form are shared.
 */
package app.hexedit.template;

import android.os.Parcel;
import android.os.Parcelable;

import app.vfs.IoUtils;

import app.connection.ProfileCreator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class DataSource implements Parcelable {
    public static final int SOURCE_APP_ASSET = 0;   //APK
    public static final int SOURCE_FS = 1;          //文件系统

    public abstract long lastModified();

    public abstract String fileName();

    public abstract InputStream open() throws IOException;

    public abstract String path();

    public abstract int sourceType();

    /**
     * Opens a fresh stream on each call and copies it fully into memory in 4096-byte chunks;
     * try-with-resources closes the stream even when the copy throws.
     */
    public final byte[] readBytes() throws IOException {
        try (final var input = open()) {
            final var bo = new ByteArrayOutputStream(4096);
            IoUtils.copyBuffered(input, bo, 4096);
            return bo.toByteArray();
        }
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sourceType());
        dest.writeString(path());
    }

    public static final Parcelable.Creator<DataSource> CREATOR = new ProfileCreator(4);
}
