/*
 * Parcelable record of an archive format, an index and a size. writeToParcel writes the format's
 * nativeId, then the index, then the size, and the Parcel constructor reads them back in that same
 * order, so the two must always change together. On reading, the format is looked up by its id in
 * ArchiveFormat.BY_NATIVE_ID.
 */
package app.files.task;

import app.archive.ArchiveEntryCreator;
import app.archive3.ArchiveFormat;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public final class ParcelableItem implements Parcelable {

    public final ArchiveFormat type;
    public final int index;
    public final long size;

    public final static Creator<ParcelableItem> CREATOR = new ArchiveEntryCreator(9);

    public ParcelableItem(@NonNull ArchiveFormat type, int index, long size) {
        this.type = type;
        this.index = index;
        this.size = size;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type.nativeId);
        dest.writeInt(index);
        dest.writeLong(size);
    }

    public ParcelableItem(Parcel parcel) {
        final int id = parcel.readInt();
        this.type = (ArchiveFormat) ArchiveFormat.BY_NATIVE_ID.get(id);
        this.index = parcel.readInt();
        this.size = parcel.readLong();
    }
}
