/*
 * Builds parcelled objects of one of three types, picked by kind: 8 gives FilePath, 25 gives
 * ImageFileInfo and 29 gives SmbProfile, each read by that type's Parcel constructor. Any other
 * kind throws UnsupportedOperationException from both methods.
 */
package app.archive;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratenex.protect.NativeUtil;

import app.vfs.FilePath;
import imageviewer.ImageFileInfo;

public final class ArchiveEntryCreator implements Parcelable.Creator {
    public final int kind;

    static {
        NativeUtil.classesInit0(108);
    }

    public ArchiveEntryCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object createFromParcel(Parcel source) {
        switch (kind) {
            case 8:
                return new FilePath(source);
            case 25:
                return new ImageFileInfo(source);
            case 29:
                return new app.connection.SmbProfile(source);
            default:
                throw new UnsupportedOperationException("ArchiveEntryCreator kind " + kind);
        }
    }

    @Override
    public final Object[] newArray(int size) {
        // The array has the element type that matches kind, so a kind 8 result can be cast to
        // FilePath[].
        switch (kind) {
            case 8:
                return new FilePath[size];
            case 25:
                return new ImageFileInfo[size];
            case 29:
                return new app.connection.SmbProfile[size];
            default:
                throw new UnsupportedOperationException("ArchiveEntryCreator kind " + kind);
        }
    }
}
