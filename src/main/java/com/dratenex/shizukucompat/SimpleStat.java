/*
 * Parcelable carrier for the five stat fields the file service returns: mode, owner uid and gid,
 * modification time and size.
 */
package com.dratenex.shizukucompat;

import android.os.Parcel;
import android.os.Parcelable;

public class SimpleStat implements Parcelable {
    public final int st_mode;
    public final int st_uid;
    public final int st_gid;
    /**
     * In seconds, as copied from StructStat.
     */
    public final long st_mtime;
    public final long st_size;

    public SimpleStat(int st_mode, int st_uid, int st_gid, long st_mtime, long st_size) {
        this.st_mode = st_mode;
        this.st_uid = st_uid;
        this.st_gid = st_gid;
        this.st_mtime = st_mtime;
        this.st_size = st_size;
    }

    @Override
    public int describeContents() {
        // Holds no file descriptors, so there are no content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order and types here must match the Parcel constructor exactly (int, int, int,
        // long, long); swapping any pair makes every later read wrong.
        dest.writeInt(st_mode);
        dest.writeInt(st_uid);
        dest.writeInt(st_gid);
        dest.writeLong(st_mtime);
        dest.writeLong(st_size);
    }

    public SimpleStat(Parcel in) {
        this.st_mode = in.readInt();
        this.st_uid = in.readInt();
        this.st_gid = in.readInt();
        this.st_mtime = in.readLong();
        this.st_size = in.readLong();
    }

    public static final Parcelable.Creator<SimpleStat> CREATOR = new Parcelable.Creator<SimpleStat>() {
        @Override
        public SimpleStat createFromParcel(Parcel source) {
            return new SimpleStat(source);
        }

        @Override
        public SimpleStat[] newArray(int size) {
            return new SimpleStat[size];
        }
    };
}
