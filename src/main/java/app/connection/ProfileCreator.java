package app.connection;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratenex.protect.NativeUtil;

/**
 * Parcel creator shared by several classes. The index picks which type it builds; SftpProfile uses
 * 0 and UrlProfile uses 1.
 */
public final class ProfileCreator implements Parcelable.Creator {
    public final int index;

    static {
        NativeUtil.classesInit0(225);
    }

    /**
     * Each index value is fixed to one profile type. Changing an existing index breaks
     * unparcelling for that type.
     */
    public ProfileCreator(int index) {
        this.index = index;
    }

    @Override
    public final native Object createFromParcel(Parcel parcel);

    @Override
    public final native Object[] newArray(int size);
}
