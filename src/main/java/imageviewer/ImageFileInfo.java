/*
 * Parcelable record of one viewer page: the file, its length, its modification time and whether
 * its name matches the video extension pattern. The one-argument constructor reads length and time
 * from the file once, so later changes to the file are not seen. writeToParcel and the Parcel
 * constructor must keep one field order: file, length, lastModified, then isVideo as a single
 * byte.
 */
package imageviewer;

import app.archive.ArchiveEntryCreator;

import android.os.Parcel;
import android.os.Parcelable;

import app.vfs.FilePath;

import com.dratenex.protect.NativeUtil;

public final class ImageFileInfo implements Parcelable {
    public static final Parcelable.Creator<ImageFileInfo> CREATOR;
    public final FilePath file;
    public final long length;
    public final long lastModified;
    public final boolean isVideo;

    static {
        NativeUtil.classesInit0(43);
        CREATOR = new ArchiveEntryCreator(25);
    }

    public ImageFileInfo(FilePath file) {
        this(file, file.length(), file.lastModified(),
                app.files.MimeTypes.videoExtensions.matcher(file.name).matches());
    }

    public ImageFileInfo(FilePath file, long length, long lastModified,
                         boolean isVideo) {
        this.file = file;
        this.length = length;
        this.lastModified = lastModified;
        this.isVideo = isVideo;
    }
    public ImageFileInfo(Parcel parcel) {
        file = (FilePath) parcel.readParcelable(FilePath.class.getClassLoader());
        length = parcel.readLong();
        lastModified = parcel.readLong();
        // Any nonzero byte reads as true, matching the 1 or 0 written below.
        isVideo = parcel.readByte() != 0;
    }
    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(file, flags);
        dest.writeLong(length);
        dest.writeLong(lastModified);
        dest.writeByte((byte) (isVideo ? 1 : 0));
    }
}
