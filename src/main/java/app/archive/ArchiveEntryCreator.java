package app.archive;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratenex.protect.NativeUtil;

/**
 * Parcel creator; kind selects which type is built.
 */
public final class ArchiveEntryCreator implements Parcelable.Creator {
    public final int kind;

    static {
        NativeUtil.classesInit0(108);
    }

    public ArchiveEntryCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public final native Object createFromParcel(Parcel source);

    @Override
    public final native Object[] newArray(int size);
}
